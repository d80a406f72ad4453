/*
 * Drives the database connection servlets of the system volume as an administrator after
 * ServerTestSupport.start and login. The first test creates a connection with CreateDBConn, takes
 * its returnId and sends it to DBInfoModify to change the alias, then reads the stored connection
 * back over GET. The second registers a connection without dbType over a database that already has
 * table ITEMS, and lists its structure with DBConnStructs before asking DBConnDetailStructs for
 * that table's fields.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.dbConn.CreateDBConn;
import com.valrerio.dnserver.http.dbConn.DBConnDetailStructs;
import com.valrerio.dnserver.http.dbConn.DBConnStructs;
import com.valrerio.dnserver.http.dbConn.DBInfoModify;
import com.valrerio.knowledge.Const;

import java.sql.DriverManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/** A database connection made over CreateDBConn and changed over DBInfoModify, whose message is UTF-8 text. */
public class DBInfoModifyTest {

	@Test
	public void modifiedConnectionAnswersAReadableMessage() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		// With resultType json the answer carries returnId, the connection id DBInfoModify needs
		// as connId.
		String created = ServerTestSupport.servlet(new CreateDBConn(), session, "CreateDBConn", "resultType", "json",
				"targetVolume", Const.SYSTEM_VOLUME, "name", "editdb", "alias", "Edit", "dbType", "0",
				"driver", "org.hsqldb.jdbc.JDBCDriver", "jdbcUrl", "jdbc:hsqldb:mem:editdb", "userName", "SA", "password", "")
				.getContentAsString();
		String connId = new JSONObject(created).getString("returnId");

		MockHttpServletResponse modified = ServerTestSupport.servlet(new DBInfoModify(), session, "DBInfoModify",
				"volumeName", Const.SYSTEM_VOLUME, "connId", connId, "connName", "editdb", "connAlias", "Edited", "connType", "0",
				"driverClassName", "org.hsqldb.jdbc.JDBCDriver", "url", "jdbc:hsqldb:mem:editdb", "userjdbc", "SA", "extraProperty", "");
		// The message is compared as an exact string: single-quoted JSON-like text sent as UTF-8
		// HTML, so any change in wording, quoting or charset fails here.
		assertEquals("text/html;charset=utf-8", modified.getContentType());
		assertEquals("[{'state':'success', 'message':'修改数据成功！'}]", modified.getContentAsString());

		// The connection form reads the stored connection back over GET.
		MockHttpServletRequest get = ServerTestSupport.request(session, "DBInfoModify", "method", "getConnectionInfo",
				"volumeName", Const.SYSTEM_VOLUME, "connName", "editdb");
		// The helper's request is switched to GET and service called directly, so the
		// getConnectionInfo method is dispatched on GET; the answer is a JSON array whose first
		// entry holds the stored url.
		get.setMethod("GET");
		MockHttpServletResponse read = new MockHttpServletResponse();
		new DBInfoModify().service(get, read);
		assertEquals(200, read.getStatus());
		assertEquals("jdbc:hsqldb:mem:editdb", new JSONArray(read.getContentAsString()).getJSONObject(0).getString("url"));
	}

	@Test
	public void connectionMadeWithoutDbTypeListsItsTableAsXml() throws Exception {
		ServerTestSupport.start();
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		// ITEMS is created through DriverManager on the same in-memory database before the
		// connection is registered, so the structure listing finds it.
		DriverManager.getConnection("jdbc:hsqldb:mem:structdb", "SA", "").createStatement()
				.execute("CREATE TABLE ITEMS (CODE VARCHAR(10))");
		String created = ServerTestSupport.servlet(new CreateDBConn(), session, "CreateDBConn", "resultType", "json",
				"targetVolume", Const.SYSTEM_VOLUME, "name", "structdb", "alias", "Struct", "driver", "org.hsqldb.jdbc.JDBCDriver",
				"jdbcUrl", "jdbc:hsqldb:mem:structdb", "userName", "SA", "password", "").getContentAsString();
		assertTrue(created, created.contains("\"success\":true"));
		// the detail is read from the structure that DBConnStructs loads first
		String structs = ServerTestSupport.servlet(new DBConnStructs(), session, "DBConnStructs", "targetVolume",
				Const.SYSTEM_VOLUME, "connName", "structdb").getContentAsString();
		// DBConnStructs answers XML naming ITEMS; DBConnDetailStructs is asked after it, for
		// tableNames ITEMS, and must list its field CODE.
		assertTrue(structs, structs.contains("<Table><Name>ITEMS</Name></Table>"));
		String tables = ServerTestSupport.servlet(new DBConnDetailStructs(), session, "DBConnDetailStructs", "targetVolume",
				Const.SYSTEM_VOLUME, "connName", "structdb", "tableNames", "ITEMS").getContentAsString();
		assertTrue(tables, tables.contains("<Name>ITEMS</Name>") && tables.contains("<Field><Name>CODE</Name></Field>"));
	}
}
