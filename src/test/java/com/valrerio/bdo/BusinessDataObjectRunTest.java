/*
 * Runs business data objects end to end against in-memory HSQLDB databases and checks the string
 * rows that come out. Each run follows the same steps: create and fill a table, give each data
 * source its JDBC connection info, register a business pool under the volume and connection name,
 * then run the object through BDOJet with a header that names the same volume. The output manager
 * is asked for its data, its default outputer's rows are read, and the manager is released. One
 * test instead writes rows back through a data source and checks that no database session stays
 * open afterwards.
 */
package com.valrerio.bdo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrerio.db.FieldInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.OutputManager;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.privilege.Header;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * A business data object read from its XML runs against an embedded HSQLDB business database;
 * its processes filter (AMOUNT > 10), aggregate (SUM by REGION) and sort (TOTAL descending).
 */
public class BusinessDataObjectRunTest {
	/**
	 * Volume under which every pool here is registered; each header names it as its target volume,
	 * so pool key and run agree.
	 */
	private static final String VOLUME = "bdotest";

	@Test
	public void bdoFromXmlIsFilteredAggregatedAndSortedByItsProcesses() throws Exception {
		// Each test uses its own database name, so its CREATE TABLE does not meet a table left by
		// another test in the same JVM.
		String url = "jdbc:hsqldb:mem:com002sales";
		Connection db = DriverManager.getConnection(url, "SA", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), AMOUNT INT)");
		// Six rows: East 5, 20, 30; West 40, 8; North 15.
		st.execute("INSERT INTO SALES VALUES ('East', 5), ('East', 20), ('East', 30), ('West', 40), ('West', 8), ('North', 15)");

		// Loads the definition from a resource beside this class.
		Document doc = new SAXBuilder().build(getClass().getResourceAsStream("sales.bdo.xml"));
		BusinessDataObject bdo = new BusinessDataObject();
		BDOXmlReaderWriter.getInstance().read(bdo, VOLUME, doc);
		// The three processes are the filter, aggregation and sort the expected rows depend on.
		assertEquals(3, bdo.getProcesses().length);

		// The business connection "salesdb" as the knowledge base would hand it to the reader.
		JdbcConnectionInfo info = new JdbcConnectionInfo();
		info.setName("salesdb");
		info.setDriver("org.hsqldb.jdbc.JDBCDriver");
		info.setUrl(url);
		info.setUser("SA");
		info.setPassword("");
		// The definition's first data source names "salesdb", so it gets the connection info under
		// that name.
		bdo.getDataSourceDefs()[0].putConnectionInfo(info);
		// The pool key pairs the volume with the connection name "salesdb", matching what the data
		// source names.
		DBConnPoolManager.getInstance().refreshPool(DBConnPoolManager.generateBusinessPoolKey(VOLUME, "salesdb"),
				DBConnPoolManager.createBusinessPool(VOLUME, info), true);

		Header header = new Header();
		header.setTargetVolume(VOLUME);
		OutputManager mgr = new BDOJet(null).runBDO(header, bdo, null, bdo.getProcesses(), null, false, null, -1, -1);
		mgr.requestData(-1);
		String[][] rows = mgr.getDefaultOutputer().getStrDatas();

		// AMOUNT > 10 drops East 5 and West 8; summing by region gives East 20 + 30 = 50, West 40
		// and North 15; sorting TOTAL descending orders them 50, 40, 15.
		assertEquals(3, rows.length);
		assertArrayEquals(new String[] { "East", "50" }, rows[0]);
		assertArrayEquals(new String[] { "West", "40" }, rows[1]);
		assertArrayEquals(new String[] { "North", "15" }, rows[2]);
		// Releases the run's resources before the database connection is closed.
		mgr.finishUse();
		db.close();
	}

	@Test
	public void parameterValueWithAnApostropheIsFilledIntoHandWrittenSql() throws Exception {
		DataSourceDef def = new DataSourceDef();
		// A hand-written SQL is run as written, with only the {NAME} placeholder replaced by the
		// parameter value.
		def.setManuallyEdited(true);
		def.setSql("SELECT NAME, AMOUNT FROM CUSTOMER WHERE NAME = '{NAME}'");

		// The quote in O'Brien lands inside the literal '{NAME}', so the run must still reach the
		// one matching row.
		String[][] rows = runOnCustomers("com002apostrophe", def, new Parameter("NAME", "O'Brien"));

		assertEquals(1, rows.length);
		assertArrayEquals(new String[] { "O'Brien", "20" }, rows[0]);
	}

	@Test
	public void betweenConditionTakesTheParameterValueAsAString() throws Exception {
		// A parameter condition as the business model and application layers hand it on: the
		// parameter's value already stands in its match value, the second value names a parameter.
		SearchCondition between = new SearchCondition();
		between.setFieldName("NAME");
		between.setOperatorType("BETWEEN");
		between.setMatchType(0);
		between.setParam(true);
		between.setMatchValue("Jones");
		between.setMatchValue2("{LAST}");
		QueryInfo query = new QueryInfo();
		query.setColumns(new SelectField[] { new SelectField("NAME") });
		TableDefinition table = new TableDefinition();
		table.setTableName("CUSTOMER");
		query.setTables(new TableDefinition[] { table });
		query.setConditions(new SearchCondition[] { between });
		DataSourceDef def = new DataSourceDef();
		def.setQueryInfos(new QueryInfo[] { query });

		String[][] rows = runOnCustomers("com002between", def, new Parameter("LAST", "Smith"));

		// Names compare as strings: Adams sorts before Jones and is left out, while Jones, O'Brien
		// and Smith fall inside the inclusive range, in table order.
		assertEquals(3, rows.length);
		assertArrayEquals(new String[] { "Jones" }, rows[0]);
		assertArrayEquals(new String[] { "O'Brien" }, rows[1]);
		assertArrayEquals(new String[] { "Smith" }, rows[2]);
	}

	@Test
	public void inConditionOfANumberTypeTakesANameAsALiteralAndASetAsItsSql() throws Exception {
		// Parameter conditions NAME IN of match type 1 as BDOUtil hands them on for an application
		// object: one takes a name, the other a set's SQL (as SetUtil.parseSet leaves a set parameter).
		FieldInfo field = new FieldInfo();
		field.setFieldName("NAME");
		field.setBdoId("cust");
		SearchCondition[] conds = {
				new SearchCondition("", "cust", "NAME", "IN", 1, "", "", true, "Names", "", true, true, true),
				new SearchCondition("OR", "cust", "NAME", "IN", 1, "", "", true, "Set", "", true, true, true) };
		// The set parameter carries SQL rather than a value; it is flagged as a set with value
		// type 10.
		Parameter set = new Parameter(BDOUtil.createParamName("Set", field, ""), "SELECT NAME FROM CUSTOMER WHERE AMOUNT > 25");
		set.setUseSet(true);
		set.setValueType(10);
		Parameter[] params = { new Parameter(BDOUtil.createParamName("Names", field, ""), "O'Brien"), set };
		QueryInfo query = new QueryInfo();
		query.setColumns(new SelectField[] { new SelectField("NAME") });
		TableDefinition table = new TableDefinition();
		table.setTableName("CUSTOMER");
		query.setTables(new TableDefinition[] { table });
		// Conditions are passed through BDOUtil with the parameters and the field so their names
		// line up with the parameter names built by createParamName.
		query.setConditions(BDOUtil.dealSearchConditionsWithParams(null, conds, params, new FieldInfo[] { field }, null));
		DataSourceDef def = new DataSourceDef();
		def.setQueryInfos(new QueryInfo[] { query });

		String[][] rows = runOnCustomers("com002setin", def, params);

		// O'Brien comes from the Names condition and Jones from the set (AMOUNT 30 > 25); Smith
		// (5) and Adams (1) match neither. Rows keep table order.
		assertEquals(2, rows.length);
		assertArrayEquals(new String[] { "Jones" }, rows[0]);
		assertArrayEquals(new String[] { "O'Brien" }, rows[1]);
	}

	@Test
	public void insertAndUpdateWriteBackCloseTheirConnections() throws Exception {
		QueryInfo query = new QueryInfo();
		query.setColumns(new SelectField[] { new SelectField("NAME") });
		TableDefinition table = new TableDefinition();
		table.setTableName("CUSTOMER");
		query.setTables(new TableDefinition[] { table });
		DataSourceDef def = new DataSourceDef();
		def.setQueryInfos(new QueryInfo[] { query });
		// Runs the object once so the database, its table and its pool exist before writing back.
		runOnCustomers("com002writeback", def);
		Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:com002writeback", "SA", "");
		Header header = new Header();
		header.setTargetVolume(VOLUME);
		// Counts open sessions before and after; the test's own connection counts in both.
		String sessions = "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS";
		ResultSet before = db.createStatement().executeQuery(sessions);
		before.next();

		// The two write-backs differ only in the numeric argument, 1 then 2, each with one row.
		def.writeBackData(header, 1, null, false, new String[][] { { "Brown" } });
		def.writeBackData(header, 2, null, false, new String[][] { { "Allen" } });

		ResultSet after = db.createStatement().executeQuery(sessions);
		after.next();
		// An equal count means neither write-back left a session open.
		assertEquals(before.getInt(1), after.getInt(1));
		db.close();
	}

	/** Runs a business data object with this one data source on a CUSTOMER table (Adams, Jones, O'Brien, Smith). */
	private static String[][] runOnCustomers(String dbName, DataSourceDef def, Parameter... params) throws Exception {
		String url = "jdbc:hsqldb:mem:" + dbName;
		Connection db = DriverManager.getConnection(url, "SA", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE CUSTOMER (NAME VARCHAR(20), AMOUNT INT)");
		// The doubled quote is SQL's escape, so the stored name is O'Brien.
		st.execute("INSERT INTO CUSTOMER VALUES ('Adams', 1), ('Jones', 30), ('O''Brien', 20), ('Smith', 5)");

		JdbcConnectionInfo info = new JdbcConnectionInfo();
		info.setName(dbName);
		info.setDriver("org.hsqldb.jdbc.JDBCDriver");
		info.setUrl(url);
		info.setUser("SA");
		info.setPassword("");
		// The data source names the connection by the database name, which is also the pool's
		// connection name.
		def.setConnectionInfoId(dbName);
		def.putConnectionInfo(info);
		DBConnPoolManager.getInstance().refreshPool(DBConnPoolManager.generateBusinessPoolKey(VOLUME, dbName),
				DBConnPoolManager.createBusinessPool(VOLUME, info), true);
		BusinessDataObject bdo = new BusinessDataObject();
		bdo.setDataSourceDefs(new DataSourceDef[] { def });

		Header header = new Header();
		header.setTargetVolume(VOLUME);
		// No processes are passed here, so rows come straight from the data source, filled with
		// the given parameters.
		OutputManager mgr = new BDOJet(null).runBDO(header, bdo, null, null, params, false, null, -1, -1);
		mgr.requestData(-1);
		String[][] rows = mgr.getDefaultOutputer().getStrDatas();
		mgr.finishUse();
		db.close();
		return rows;
	}
}
