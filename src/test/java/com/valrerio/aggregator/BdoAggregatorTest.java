/*
 * Exercises BdoAggregator end to end against an in-memory HSQLDB SALES table of three rows. Each
 * test creates aggregate tables from an AggObject or pre tables from a PreObject, then checks the
 * refresh or the query SQL that getQuerySql returns. Every expectation is read back as text
 * through rows(), which joins the columns of a row with "=" and ends each row with ",". The tables
 * the assertions read, such as T_AGG_01AX_SALES, carry the prefix T_, volume 01 and rule X set in
 * the extra map.
 */
package com.valrerio.aggregator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.aggregator.metadata.AggObject;
import com.valrerio.aggregator.metadata.AggRule;
import com.valrerio.aggregator.metadata.BdoColumn;
import com.valrerio.aggregator.metadata.PreObject;
import com.valrerio.aggregator.query.AggGroupByField;
import com.valrerio.aggregator.query.AggOrderByField;
import com.valrerio.aggregator.query.AggQueryInfo;
import com.valrerio.aggregator.query.AggSelectField;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Aggregate tables of a bdo on embedded HSQLDB, built the way OperationObject builds them: one
 * rule summing and counting AMT by REGION.
 */
public class BdoAggregatorTest {

	private Connection conn;

	@Before
	public void setUp() throws Exception {
		// The same in-memory database name is reused by every test; the SHUTDOWN in tearDown
		// discards it, so CREATE TABLE succeeds again on the next setUp.
		conn = DriverManager.getConnection("jdbc:hsqldb:mem:aggregator", "SA", "");
		exec("CREATE TABLE SALES (REGION VARCHAR(20), PRODUCT VARCHAR(20), AMT DECIMAL(10,2))");
		// EAST totals 10+5 = 15 over two rows and WEST totals 7 over one row; the assertions below
		// expect these sums and counts.
		exec("INSERT INTO SALES VALUES ('EAST', 'TEA', 10), ('EAST', 'RICE', 5), ('WEST', 'TEA', 7)");
	}

	@After
	public void tearDown() throws Exception {
		exec("SHUTDOWN");
		conn.close();
	}

	/**
	 * Builds a single-rule AggObject. Rule X groups by REGION and stores SUM(AMT) as SUM_AMT and
	 * COUNT(AMT) as COUNT_AMT, and the schedule level is passed under bdoScheduleLevel.
	 */
	static AggObject salesAggObject(Connection conn, String bdoName, String scheduleLevel) {
		ArrayList select = new ArrayList(Arrays.asList(new BdoColumn[] { new BdoColumn("REGION", null, null),
				new BdoColumn("AMT", "SUM", "SUM_AMT"), new BdoColumn("AMT", "COUNT", "COUNT_AMT") }));
		ArrayList groupBy = new ArrayList(Arrays.asList(new String[] { "REGION" }));
		Map extra = new HashMap();
		extra.put("aggRules", new AggRule[] { new AggRule("X", select, groupBy) });
		extra.put("bdoScheduleLevel", scheduleLevel);
		extra.put("volumnID", "01");
		extra.put("tablePrefix", "T_");
		return new AggObject(bdoName, "SELECT REGION, PRODUCT, AMT FROM SALES", conn, extra);
	}

	@Test
	public void aggregateTableIsCreatedRefreshedAndChosenForAMatchingQuery() throws Exception {
		BdoAggregator aggregator = new BdoAggregator();
		AggObject sales = salesAggObject(conn, "SALES", "");

		assertTrue(aggregator.generateTable(sales));
		// DECIMAL(10,2) makes the sums read back with two decimals, so 10+5 is compared as
		// "15.00".
		assertEquals("EAST=15.00,WEST=7.00,", rows("SELECT REGION, SUM_AMT FROM T_AGG_01AX_SALES ORDER BY REGION"));

		// Adds a second WEST row so that the refresh has a change to show: WEST becomes 7+3 =
		// 10.00.
		exec("INSERT INTO SALES VALUES ('WEST', 'RICE', 3)");
		assertTrue(aggregator.updateTable(sales));
		// the refresh fills the swap table and empties the active one
		assertEquals("", rows("SELECT REGION, SUM_AMT FROM T_AGG_01AX_SALES"));
		// The swap table holds the refreshed totals, including the new WEST row.
		assertEquals("EAST=15.00,WEST=10.00,", rows("SELECT REGION, SUM_AMT FROM T_AGG_01SX_SALES ORDER BY REGION"));

		// Asks for REGION with SUM of SUM_AMT and COUNT of COUNT_AMT, grouped by REGION, which
		// matches rule X's grouping exactly.
		AggQueryInfo query = new AggQueryInfo("SALES", conn);
		query.setSelectFields(new AggSelectField[] { new AggSelectField("REGION", null, null),
				new AggSelectField("SUM_AMT", "SUM", null), new AggSelectField("COUNT_AMT", "COUNT", null) });
		query.setGroupByFields(new AggGroupByField[] { new AggGroupByField("REGION") });
		query.setOrderByFields(new AggOrderByField[] { new AggOrderByField("REGION", true) });
		String sql = aggregator.getQuerySql(query);

		// After the refresh, the query must be served from the swap table, because that is the one
		// holding current data.
		assertTrue(sql, sql.indexOf("T_AGG_01SX_SALES") > -1);
		// The count of 2 for each region equals the stored COUNT_AMT. Recounting would give 1,
		// since each region has one stored row.
		assertEquals("EAST=15.00=2,WEST=10.00=2,", rows(sql));
	}

	@Test
	public void queryOnFewerColumnsReaggregatesAndSumsTheStoredCounts() throws Exception {
		BdoAggregator aggregator = new BdoAggregator();
		assertTrue(aggregator.generateTable(salesAggObject(conn, "SALES", "")));

		AggQueryInfo query = new AggQueryInfo("SALES", conn);
		// There are no grouping fields here, so the two stored region rows must be combined into
		// one.
		query.setSelectFields(new AggSelectField[] { new AggSelectField("SUM_AMT", "SUM", "TOTAL"),
				new AggSelectField("COUNT_AMT", "COUNT", "N") });
		String sql = aggregator.getQuerySql(query);

		assertTrue(query.isReaggregate());
		// 22.00 = 15.00 + 7.00, and 3 = 2 + 1: the stored counts are summed, whereas counting the
		// two stored rows would give 2.
		assertEquals("22.00=3,", rows(sql));
	}

	@Test
	public void queryNeedingAColumnTheAggregateLacksFindsNoTable() throws Exception {
		BdoAggregator aggregator = new BdoAggregator();
		assertTrue(aggregator.generateTable(salesAggObject(conn, "SALES", "")));

		AggQueryInfo byProduct = new AggQueryInfo("SALES", conn);
		byProduct.setSelectFields(new AggSelectField[] { new AggSelectField("PRODUCT", null, null),
				new AggSelectField("SUM_AMT", "SUM", null) });
		// PRODUCT is not among rule X's columns, so no aggregate table can answer the query and
		// the SQL is the empty string.
		assertEquals("", aggregator.getQuerySql(byProduct));

		AggQueryInfo otherBdo = new AggQueryInfo("ORDERS", conn);
		otherBdo.setSelectFields(new AggSelectField[] { new AggSelectField("SUM_AMT", "SUM", null) });
		// A bdo name with no aggregation registered gives the same empty result.
		assertEquals("", aggregator.getQuerySql(otherBdo));
	}

	@Test
	public void preTablesSplitActiveFromInactiveRowsAndAreQueriedTogether() throws Exception {
		Map extra = new HashMap();
		// This SQL condition decides which source rows go to the active pre table.
		extra.put("activeCase", "REGION = 'EAST'");
		extra.put("bdoScheduleLevel", "");
		extra.put("volumnID", "01");
		extra.put("tablePrefix", "T_");
		PreObject sales = new PreObject("SALES", "SELECT REGION, PRODUCT, AMT FROM SALES", conn, extra);
		BdoAggregator aggregator = new BdoAggregator();

		assertTrue(aggregator.generateTable(sales));
		// The two EAST rows pass REGION = 'EAST' and land in the A table; ordering by PRODUCT puts
		// RICE before TEA.
		assertEquals("EAST=RICE=5.00,EAST=TEA=10.00,", rows("SELECT * FROM T_PRE_01A_SALES ORDER BY PRODUCT"));
		assertEquals("WEST=TEA=7.00,", rows("SELECT * FROM T_PRE_01I_SALES"));
		// The query SQL for a PreObject brings both tables back together as the three source rows.
		assertEquals("EAST=RICE=5.00,EAST=TEA=10.00,WEST=TEA=7.00,",
				rows("SELECT * FROM (" + aggregator.getQuerySql(sales) + ") ORDER BY REGION, PRODUCT"));
	}

	@Test
	public void preTablesKeepIdenticalRowsAndRowsWithoutTheTestedValue() throws Exception {
		// Adds an exact duplicate of the WEST row and a row whose REGION is NULL.
		exec("INSERT INTO SALES VALUES ('WEST', 'TEA', 7), (NULL, 'TEA', 4)");
		Map extra = new HashMap();
		extra.put("activeCase", "REGION = 'EAST'");
		extra.put("bdoScheduleLevel", "");
		extra.put("volumnID", "01");
		extra.put("tablePrefix", "T_");
		PreObject sales = new PreObject("SALES", "SELECT REGION, PRODUCT, AMT FROM SALES", conn, extra);
		BdoAggregator aggregator = new BdoAggregator();

		assertTrue(aggregator.generateTable(sales));
		// 33.00 = 10+5+7+7+4 over 5 rows. The duplicate is not collapsed, and the NULL-region row,
		// for which REGION = 'EAST' is neither true nor false, is not lost.
		assertEquals("33.00=5,", rows("SELECT SUM(AMT), COUNT(*) FROM (" + aggregator.getQuerySql(sales) + ")"));
	}

	private void exec(String sql) throws Exception {
		Statement st = conn.createStatement();
		st.execute(sql);
		st.close();
	}

	/** rows as "a=b,c=d," */
	private String rows(String sql) throws Exception {
		StringBuilder sb = new StringBuilder();
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				// A NULL column comes back from getString as null and is appended as the text
				// "null".
				sb.append(i > 1 ? "=" : "").append(rs.getString(i));
			}
			sb.append(',');
		}
		// Closing the Statement also closes its ResultSet.
		st.close();
		return sb.toString();
	}
}
