/*
 * Runs queries on a DbcpPool over an in-memory HSQLDB database the way the BDO and DB operations
 * do. createPool builds the pool once and fills table dept with five full rows and a sixth row
 * holding only its id; closePool closes every connection after all tests. Each test takes a
 * connector from the pool, opens a DNDataset on it and checks row values, counts or paging, and
 * closing the dataset is what gives the connection back, which the active-count checks rely on.
 * The sql helper passes SQL through DBUtil's charset conversion so Chinese names are written the
 * way the dataset reads them back.
 */
package com.valrerio.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DbcpPool;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A business pool on the embedded HSQLDB hands out connectors; queries run the way the BDO and DB
 * operations run them: SQL through DBUtil's charset conversion, rows through the connector's
 * dataset.
 */
public class DBPoolQueryTest {
	/**
	 * Shared by all tests; created once in createPool and closed in closePool.
	 */
	private static DbcpPool pool;

	@BeforeClass
	public static void createPool() throws Exception {
		JdbcConnectionInfo info = new JdbcConnectionInfo();
		info.setName("hsqldb_test");
		info.setDriver("org.hsqldb.jdbcDriver");
		info.setUrl("jdbc:hsqldb:mem:dbpooltest");
		info.setUser("sa");
		info.setPassword("");
		pool = new DbcpPool("volume1", info);
		AbstractConnector setup = pool.getConnection();
		try {
			// Table and rows go through sql() so the Chinese names are converted with the
			// connection's charsets, as reads are.
			setup.execSql(sql(info, "create table dept (id integer primary key, name varchar(40), budget decimal(10,2), opened date)"));
			for (int i = 1; i <= 5; i++) {
				// Row i gets budget i * 100.5 and date 2020-01-0i; for i = 1 that is 100.5 and
				// 2020-01-01, the values checked later.
				setup.execSql(sql(info, "insert into dept values (" + i + ", '部门" + i + "', " + (i * 100.5) + ", DATE '2020-01-0" + i + "')"));
			}
			// Row 6 has only an id, giving the null columns the null test reads and making the row
			// count 6.
			setup.execSql("insert into dept (id) values (6)");
		} finally {
			setup.close();
		}
	}

	@AfterClass
	public static void closePool() {
		pool.closeAll();
	}

	/**
	 * Reads charset1, charset2 and convertType from the connection properties; Integer.parseInt
	 * throws NumberFormatException if convertType is absent or not a number.
	 */
	private static String sql(ConnectionInfo info, String sql) {
		Properties p = DBUtil.getConnectionProperties(info);
		return DBUtil.local2DB(sql, p.getProperty("charset1"), p.getProperty("charset2"),
				Integer.parseInt(p.getProperty("convertType")));
	}

	@Test
	public void poolConnectionRunsQueryAndGoesBack() throws Exception {
		AbstractConnector connector = pool.getConnection();
		assertFalse(connector.isClosed());
		DNDataset ds = connector.getDataset();
		ds.open(sql(connector.getConnectionInfo(), "select id, name, budget, opened from dept where id <= 2 order by id"));
		// An open dataset holds its connection, so one is active; closing the dataset gives it
		// back and the count drops to 0.
		assertEquals(1, pool.getNumActive());
		assertEquals(4, ds.getFieldCount());
		assertEquals("1", ds.getField("ID").getValue());
		assertEquals("部门1", ds.getField("name").getValue());
		// Values come back as text: the decimal as "100.5" and the date as a timestamp at
		// midnight.
		assertEquals("100.5", ds.getRow()[2]);
		assertEquals("2020-01-01 00:00:00", ds.getRow()[3]);
		assertTrue(ds.moveNext());
		assertEquals("2", ds.getRow()[0]);
		assertFalse(ds.moveNext());
		assertTrue(ds.eof());
		ds.close();
		assertEquals(0, pool.getNumActive());
	}

	@Test
	public void registeredPoolHandsOutTheConnection() throws Exception {
		DBConnPoolManager.getInstance().regPool("dbpooltest", pool);
		AbstractConnector connector = (AbstractConnector) DBConnPoolManager.getInstance().getConnection("dbpooltest", null, true);
		assertEquals(1, pool.getNumActive());
		connector.close();
	}

	@Test
	public void rowLimitKeepsRealCount() throws Exception {
		DNDataset ds = pool.getConnection().getDataset();
		// Capped at 2 rows, only two are read, yet getRealRowCount still reports all 6 rows of the
		// result.
		ds.open("select id from dept order by id", 2, 0, null);
		int read = 0;
		while (!ds.eof()) {
			read++;
			ds.moveNext();
		}
		assertEquals(2, read);
		assertEquals(6, ds.getRealRowCount());
		ds.close();
	}

	@Test
	public void pageKeepsOnlyItsRowsAndDisplayNamesComeFromExtraInfo() throws Exception {
		Map names = new HashMap();
		names.put("NAME", "名称");
		DNDataset ds = pool.getConnection().getDataset();
		// The last two arguments pick rows 3 to 4, so ids 3 and 4 are kept; the map keyed by the
		// upper-case column name gives NAME its display name.
		ds.open("select id, name from dept order by id", 0, 0, names, 3, 4);
		assertEquals("名称", ds.getFieldInfos()[1].getDisplayName());
		assertEquals("3", ds.getRow()[0]);
		ds.moveNext();
		assertEquals("4", ds.getRow()[0]);
		assertFalse(ds.moveNext());
		assertEquals(6, ds.getRealRowCount());
		ds.close();
	}

	@Test
	public void nullsReadAsEmptyTextAndNoValue() throws Exception {
		DNDataset ds = pool.getConnection().getDataset();
		ds.open("select name, budget, opened from dept where id = 6");
		// Null varchar and decimal columns read as empty text through getRow, while getRowData
		// keeps null for the date.
		assertEquals("", ds.getRow()[0]);
		assertEquals("", ds.getRow()[1]);
		assertNull(ds.getRowData()[2]);
		ds.close();
	}

	@Test
	public void closeWithoutConnectionReopensOnSameConnection() throws Exception {
		DNJDBCDataset ds = (DNJDBCDataset) pool.getConnection().getDataset();
		ds.open("select count(*) from dept");
		assertEquals("6", ds.getRow()[0]);
		// close(false) ends the result but keeps the connection, so the same dataset can open
		// again; close() then releases it and isFinishUse turns true.
		ds.close(false);
		assertFalse(ds.isFinishUse());
		ds.open("select max(id) from dept");
		assertEquals("6", ds.getRow()[0]);
		ds.close();
		assertTrue(ds.isFinishUse());
	}

	@Test
	public void warnModePageCountsOnlyTheRowsHandedOut() throws Exception {
		DNDataset ds = pool.getConnection().getDataset();
		ds.open("select id from dept order by id");
		OutputManager mgr = new OutputManager(ds);
		// In warn mode requestData(2) hands out exactly 2 rows, and the outputer's count and
		// string data both hold those 2.
		mgr.setOnlyWarn(true);
		assertEquals(2, mgr.requestData(2));
		assertEquals(2, mgr.getDefaultOutputer().getDataCount());
		assertEquals(2, mgr.getDefaultOutputer().getStrDatas().length);
		mgr.finishUse();
	}

	@Test
	public void hardLimitModeReadsOnlyTheRequestedRowsAndStillStopsPastTheLimit() throws Exception {
		DNDataset ds = pool.getConnection().getDataset();
		ds.open("select id from dept order by id");
		OutputManager mgr = new OutputManager(ds);
		assertEquals(2, mgr.requestData(2));
		assertEquals(2, mgr.getDefaultOutputer().getStrDatas().length);
		assertFalse(mgr.isFinishData());
		// With 2 rows already handed out and a limit of 3, asking for 3 more passes the limit, so
		// requestData answers -1 and the status becomes STATUS_ERROR_OUTLIMIT.
		mgr.setLimitNumber(3);
		assertEquals(-1, mgr.requestData(3));
		assertEquals(OutputManager.STATUS_ERROR_OUTLIMIT, mgr.getStatus());
		mgr.finishUse();
	}

	@Test
	public void unknownFieldIsRefused() throws Exception {
		DNDataset ds = pool.getConnection().getDataset();
		ds.open("select id from dept");
		try {
			// An unknown field name throws IllegalArgumentException; finally closes the dataset so
			// its connection goes back to the pool.
			ds.getField("missing");
			fail();
		} catch (IllegalArgumentException expected) {
		} finally {
			ds.close();
		}
	}
}
