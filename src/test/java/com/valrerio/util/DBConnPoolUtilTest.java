package com.valrerio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.ServerTestSupport;
import com.valrerio.dnserver.http.ExecuteBDO;
import com.valrerio.dnserver.http.dbConn.CreateDBConn;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;

import java.sql.Connection;
import java.sql.DriverManager;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * A connection stored in a volume gets its pool from the refresh the start runs (InitServlet), so a
 * stored BDO on it runs at once after a restart.
 */
public class DBConnPoolUtilTest {

	@Test
	public void storedBdoRunsAfterTheStartRefreshedThePools() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		// This connection stays open until the BDO has run. The stored connection uses the same
		// in-memory url.
		Connection db = DriverManager.getConnection("jdbc:hsqldb:mem:restartsales", "SA", "");
		db.createStatement().execute("CREATE TABLE SALES (REGION VARCHAR(10), AMOUNT INT)");
		db.createStatement().execute("INSERT INTO SALES VALUES ('East', 30), ('West', 40)");
		// Stores connection "salesdb" in the system volume through the same servlet the portal
		// uses.
		String conn = ServerTestSupport.servlet(new CreateDBConn(), session, "CreateDBConn", "resultType", "json",
				"targetVolume", Const.SYSTEM_VOLUME, "name", "salesdb", "alias", "Sales", "dbType", "0", "driver",
				"org.hsqldb.jdbc.JDBCDriver", "jdbcUrl", "jdbc:hsqldb:mem:restartsales", "userName", "SA", "password", "")
				.getContentAsString();
		assertTrue(conn, conn.contains("\"success\":true"));
		Header header = new Header();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(session));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		ServerTestSupport.upload(header, "sales", null, "bdo",
				IOUtils.toByteArray(getClass().getResourceAsStream("/com/valrerio/dnserver/sales.bdo.xml")));

		// as after a restart: the start refreshes the business pools, then the BDO is asked for
		DBConnPoolUtil.refreshAllBusinessVolumeConnPool();
		String out = ServerTestSupport.servlet(new ExecuteBDO(), session, "ExecuteBDO", "targetVolume", Const.SYSTEM_VOLUME,
				"bdoId", "sales", "type", "3").getContentAsString();
		db.close();
		// SALES has two rows, so the BDO answers a JSON array of two.
		assertEquals(out, 2, new JSONArray(out).length());
	}
}
