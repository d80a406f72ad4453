/*
 * Joins two data sources of one business data object and checks the joined rows. The source helper
 * writes the XML for one data source, and joinedRows builds a fresh database with SALES and
 * REGIONS tables, reads an object whose two sources are joined on REGION = CODE, points both
 * sources at one pooled connection and runs it. Each joined row holds the SALES fields followed by
 * the REGIONS fields.
 */
package com.valrerio.bdo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.OutputManager;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.knowledge.privilege.Header;

import java.io.StringReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.jdom.input.SAXBuilder;
import org.junit.Test;

/**
 * A business data object with two sources joined SALES.REGION = REGIONS.CODE: each source is fetched
 * into a memory table by its own thread, and the join is read after integrate returns.
 */
public class MemoryIntegratorJoinTest {

	/**
	 * Builds one data source element: every field becomes a Column of the table with its position
	 * as Index, and the source holds a single query on that table through connection "joindb".
	 */
	private static String source(int index, String table, String... fields) {
		StringBuilder columns = new StringBuilder();
		for (int i = 0; i < fields.length; i++) {
			columns.append("<Column TableName=\"").append(table).append("\" FieldName=\"").append(fields[i])
					.append("\" DataType=\"1\" Index=\"").append(i).append("\"/>");
		}
		return "<DataSource Index=\"" + index + "\" ConnectionId=\"joindb\" ManuallyEdited=\"false\" Sql=\"\" Name=\""
				+ table + "\" QueryCount=\"1\"><Query Index=\"0\"><Columns>" + columns + "</Columns><Tables><Table TableName=\""
				+ table + "\" Alias=\"" + table + "\"/></Tables></Query></DataSource>";
	}

	/** Runs the join on a fresh database named after name, with SALES.AMOUNT of amountType. */
	private static String[][] joinedRows(String name, String amountType, String salesValues) throws Exception {
		String url = "jdbc:hsqldb:mem:com002" + name;
		// Volume and database are both named after name, so runs do not share pools or tables.
		String volume = name + "vol";
		Connection db = DriverManager.getConnection(url, "SA", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), AMOUNT " + amountType + ")");
		st.execute("INSERT INTO SALES VALUES " + salesValues);
		st.execute("CREATE TABLE REGIONS (CODE VARCHAR(10), NAME VARCHAR(10))");
		st.execute("INSERT INTO REGIONS VALUES ('E', 'East'), ('W', 'West')");
		// Source 0 (SALES) is the left side and source 1 (REGIONS) the right, joined on one field
		// pair.
		String xml = "<BDO Version=\"1.0\"><Common Type=\"0\" Id=\"2\" Name=\"" + name + "\"/><DataSources Count=\"2\">"
				+ source(0, "SALES", "REGION", "AMOUNT") + source(1, "REGIONS", "CODE", "NAME")
				+ "</DataSources><DataSourceJoins Count=\"1\"><DataSourceJoin Index=\"0\" LeftDataSourceId=\"0\""
				+ " RightDataSourceId=\"1\" MatchType=\"2\" JoinCount=\"1\"><Join Index=\"0\" LeftFieldName=\"REGION\""
				+ " RightFieldName=\"CODE\"/></DataSourceJoin></DataSourceJoins></BDO>";
		BusinessDataObject bdo = new BusinessDataObject();
		BDOXmlReaderWriter.getInstance().read(bdo, volume, new SAXBuilder().build(new StringReader(xml)));

		JdbcConnectionInfo info = new JdbcConnectionInfo();
		info.setName("joindb");
		info.setDriver("org.hsqldb.jdbc.JDBCDriver");
		info.setUrl(url);
		info.setUser("SA");
		info.setPassword("");
		// Both sources name "joindb", so each gets the same connection info.
		for (DataSourceDef def : bdo.getDataSourceDefs()) {
			def.putConnectionInfo(info);
		}
		DBConnPoolManager.getInstance().refreshPool(DBConnPoolManager.generateBusinessPoolKey(volume, "joindb"),
				DBConnPoolManager.createBusinessPool(volume, info), true);

		Header header = new Header();
		header.setTargetVolume(volume);
		OutputManager mgr = new BDOJet(null).runBDO(header, bdo, null, null, null, false, null, -1, -1);
		mgr.requestData(-1);
		String[][] rows = mgr.getDefaultOutputer().getStrDatas();
		mgr.finishUse();
		db.close();
		return rows;
	}

	/**
	 * The timeout fails the test if the run blocks instead of answering.
	 */
	@Test(timeout = 60000)
	public void joinedRowsAnswerAtOnce() throws Exception {
		// AMOUNT is text here. Sales keep their order E, W, E; the second row W 40 meets region W
		// West.
		String[][] rows = joinedRows("join", "VARCHAR(10)", "('E', '5'), ('W', '40'), ('E', '20')");
		assertEquals(3, rows.length);
		assertArrayEquals(new String[] { "W", "40", "W", "West" }, rows[1]);
	}

	@Test(timeout = 60000)
	public void emptyNumberJoinsAsNoValue() throws Exception {
		// A NULL amount must arrive as a null cell, not as an empty string or zero.
		String[][] rows = joinedRows("joinnull", "INT", "('E', 5), ('W', NULL)");
		assertEquals(2, rows.length);
		assertArrayEquals(new String[] { "W", null, "W", "West" }, rows[1]);
	}
}
