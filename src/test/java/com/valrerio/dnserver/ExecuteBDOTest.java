/*
 * Runs business data objects of the system volume against in-memory HSQLDB business databases.
 * Each test starts the server support and logs in as administrator, creates its tables through
 * DriverManager, registers a connection over CreateDBConn with createConnection, and uploads the
 * object definition from sales.bdo.xml with the session's authId in a Header. The object is then
 * run over ExecuteBDO, loaded into BusinessDataObjectPool, asked for its write-back table through
 * DNServer's service, or, for the extended authority list, the private getExtAuthList is called
 * through reflection. Connections are registered before uploads because the definition names its
 * ConnectionId.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.dnserver.http.ExecuteBDO;
import com.valrerio.dnserver.http.dbConn.CreateDBConn;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.db.DBUtil;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.pool.BusinessDataObjectPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetBDOWriteTableInfoRequest;
import com.valrerio.knowledge.response.GetBDOWriteTableInfoResponse;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * A business data object on an embedded business database, its connection made over CreateDBConn and
 * the object run over ExecuteBDO, its rows answered as JSON; the write-back table of an object whose
 * SQL takes a parameter; a volume's extended authority list read from such a database.
 */
public class ExecuteBDOTest {

	@Test
	public void bdoRunsOverHttp() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		// The session's authId goes into the Header that the upload is checked against.
		String authId = HttpSessionManage.getInstance().getAuthId(session);

		String url = "jdbc:hsqldb:mem:serversales";
		Connection db = DriverManager.getConnection(url, "SA", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE SALES (REGION VARCHAR(10), AMOUNT INT)");
		// Six rows in insertion order; the fourth, index 3, is West with 40, the row checked at
		// the end.
		st.execute("INSERT INTO SALES VALUES ('East', 5), ('East', 20), ('East', 30), ('West', 40), ('West', 8), ('North', 15)");

		// Registered as salesdb, the ConnectionId that sales.bdo.xml names, before the object is
		// uploaded.
		createConnection(session, "salesdb", "Sales", url);

		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		InputStream in = getClass().getResourceAsStream("sales.bdo.xml");
		byte[] bdo = IOUtils.toByteArray(in);
		in.close();
		ServerTestSupport.upload(header, "sales", "Sales", "bdo", bdo);

		String out = ServerTestSupport.servlet(new ExecuteBDO(), session, "ExecuteBDO", "targetVolume", Const.SYSTEM_VOLUME,
				"bdoId", "sales", "type", "3").getContentAsString();
		db.close();
		// The rows come back as a JSON array in insertion order, with numbers as strings, so
		// AMOUNT reads "40".
		JSONArray rows = new JSONArray(out);
		assertEquals(out, 6, rows.length());
		assertEquals("West", rows.getJSONObject(3).getString("REGION"));
		assertEquals("40", rows.getJSONObject(3).getString("AMOUNT"));
	}

	@Test
	public void bdoPoolFillsWithTheVolumesBusinessDataObjects() throws Exception {
		ServerTestSupport.start();
		Header header = new Header();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(ServerTestSupport.login("administrator", "DataNew")));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		InputStream in = getClass().getResourceAsStream("sales.bdo.xml");
		ServerTestSupport.upload(header, "pooled", "Pooled", "bdo", IOUtils.toByteArray(in));
		in.close();
		// fillAll loads the volume's objects into the pool; names are joined with trailing commas
		// so "pooled," matches only a name that ends there.
		BusinessDataObjectPool.getInstance().fillAll(Const.SYSTEM_VOLUME);
		String names = "";
		for (DNObject bdo : BusinessDataObjectPool.getInstance().getAllObject(Const.SYSTEM_VOLUME)) {
			names += bdo.getName() + ",";
		}
		assertTrue(names, names.contains("pooled,"));
	}

	@Test
	public void writeTableInfoTakesAParameterValueWithAnApostrophe() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		String url = "jdbc:hsqldb:mem:serverwrite";
		Connection db = DriverManager.getConnection(url, "SA", "");
		db.createStatement().execute("CREATE TABLE SALES (REGION VARCHAR(10), AMOUNT INT)");
		createConnection(session, "writedb", "Write", url);

		Header header = new Header();
		header.setAuthId(HttpSessionManage.getInstance().getAuthId(session));
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		InputStream in = getClass().getResourceAsStream("sales.bdo.xml");
		// Both replace targets must match the resource text exactly; the rewritten object is
		// salesby, on writedb, with manual SQL holding {clerk} inside quotes.
		String bdo = new String(IOUtils.toByteArray(in), "UTF-8").replace("Name=\"sales\" Alias=\"Sales\"", "Name=\"salesby\" Alias=\"Sales by\"")
				.replace("ConnectionId=\"salesdb\" ManuallyEdited=\"false\" Sql=\"\"",
						"ConnectionId=\"writedb\" ManuallyEdited=\"true\" Sql=\"SELECT REGION, AMOUNT, '{clerk}' AS CLERK FROM SALES\"");
		in.close();
		ServerTestSupport.upload(header, "salesby", "Sales by", "bdo", bdo.getBytes("UTF-8"));

		GetBDOWriteTableInfoRequest request = new GetBDOWriteTableInfoRequest();
		request.setBdoName("salesby");
		request.setFields(new String[] { "REGION", "AMOUNT" });
		// The value O'Brien lands inside the quoted '{clerk}', so the apostrophe must be escaped
		// for the SQL to run; errorId 0 shows it did.
		request.setParams("clerk=O'Brien");
		GetBDOWriteTableInfoResponse info = DNServer.getService().getBDOWriteTableInfo(header, request);
		db.close();
		assertEquals(info.getError().getErrorInfo(), 0, info.getError().getErrorId());
		assertEquals("SALES", info.getTableName());
		assertNotNull(info.getFields());
		// SALES is found as the write-back table and both requested fields come back.
		assertEquals(2, info.getFields().length);
	}

	@Test
	public void extAuthorityListTakesAUserNameWithAnApostrophe() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		String url = "jdbc:hsqldb:mem:serverauth";
		Connection db = DriverManager.getConnection(url, "SA", "");
		Statement st = db.createStatement();
		st.execute("CREATE TABLE EXT_AUTH (USER_ID VARCHAR(20), FILE_NAME VARCHAR(20))");
		// The doubled quote in 'O''Brien' stores the value O'Brien.
		st.execute("INSERT INTO EXT_AUTH VALUES ('O''Brien', 'sales'), ('Smith', 'stock')");
		createConnection(session, "authdb", "Auth", url);

		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		ConnectionInfo info = DBUtil.getConnectionInfo(Const.SYSTEM_VOLUME, "authdb", "0");
		// getExtAuthList is private and static, so it is reached through reflection and invoked
		// with a null target.
		Method list = DNService.class.getDeclaredMethod("getExtAuthList", Header.class, ConnectionInfo.class, String.class,
				DNParameter[].class);
		list.setAccessible(true);
		// the volume's configured SQL may hold the placeholder without quotes
		Map map = (Map) list.invoke(null, header, info, "SELECT USER_ID, FILE_NAME FROM EXT_AUTH WHERE USER_ID @equal@ {userId}",
				new DNParameter[] { new DNParameter("userId", "O'Brien") });
		db.close();
		assertEquals(1, map.size());
		assertEquals("O'Brien", map.get("sales"));
	}

	/** An HSQLDB connection of the system volume, made through the CreateDBConn servlet. */
	private static void createConnection(MockHttpSession session, String name, String alias, String url) throws Exception {
		// Asserts success so a failed registration stops the test here, before the upload that
		// depends on it.
		String conn = ServerTestSupport.servlet(new CreateDBConn(), session, "CreateDBConn", "resultType", "json",
				"targetVolume", Const.SYSTEM_VOLUME, "name", name, "alias", alias, "dbType", "0",
				"driver", "org.hsqldb.jdbc.JDBCDriver", "jdbcUrl", url, "userName", "SA", "password", "").getContentAsString();
		assertTrue(conn, conn.contains("\"success\":true"));
	}
}
