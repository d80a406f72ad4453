/*
 * Walks through the portal as users meet it, over one ServerTestSupport started once for all
 * tests. Sessions come from ServerTestSupport.login, or are made bare for unlogged pages, and are
 * passed to the Login servlet or to portal paths; results are checked in the JSON answers and in
 * the shared state of SessionPool, HttpSessionPool, HSqldbStorageManager and SmsUtils.SENT.
 * Several tests write to that shared storage or change the static DNServerOption.multTenantMode,
 * which is reset in finally so later tests run with it off.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.Login;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.session.HttpSessionPool;
import com.valrerio.dnserver.http.protal.userData.UserDbOperation;
import com.valrerio.dnserver.util.sms.SmsUtils;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DBResources;
import com.valrerio.knowledge.object.LogInfo;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * The portal as a user meets it: login page, login and logout through the Login servlet, the frame page,
 * company registration and the monitor of logged-in users.
 */
public class PortalTest {

	@BeforeClass
	public static void start() throws Exception {
		ServerTestSupport.start();
	}

	@Test
	public void userLogsInSeesWelcomeAndLogsOut() throws Exception {
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		String authId = HttpSessionManage.getInstance().getAuthId(session);
		// Login registers the authId in SessionPool as valid, with role tenantManager for
		// administrator.
		assertTrue(SessionPool.getInstance().isValidSession(authId));
		assertTrue(SessionPool.getInstance().getRoleNames(authId).contains("tenantManager"));

		MockHttpServletResponse welcome = ServerTestSupport.portal(session, "welcome");
		assertEquals(200, welcome.getStatus());
		assertTrue(welcome.getContentAsString(), welcome.getContentAsString().contains("\"name\":\"administrator\""));

		// User bob is added while logged in so the welcome page after logout can be checked for
		// leaking that data.
		ServerTestSupport.portal(session, "appData", "op", "add", "type", "userInfo", "name", "bob", "alias", "Bob");
		MockHttpServletResponse out = ServerTestSupport.servlet(new Login(), session, "Login", "op", "logout");
		assertTrue(out.getContentAsString(), out.getContentAsString().contains("\"success\":true"));
		// Logout invalidates the authId in SessionPool.
		assertTrue(!SessionPool.getInstance().isValidSession(authId));
		// Signed out, the welcome page shows nobody's data.
		String after = ServerTestSupport.portal(session, "welcome").getContentAsString();
		assertTrue(after, !after.contains("\"name\":\"bob\"") && !after.contains("\"name\":\"administrator\""));
	}

	@Test
	public void loginRenewsTheSessionIdAndKeepsWhatTheSessionHeld() throws Exception {
		// The session is made on the servlet context and holds retUrl before login, to see what
		// survives the session renewal.
		MockHttpSession session = new MockHttpSession(ServerTestSupport.context);
		session.setAttribute("retUrl", "/HappyServer/portal/welcome");
		String before = session.getId();
		ServerTestSupport.servlet(new Login(), session, "Login", "userName", "administrator", "password", "DataNew");
		// Login gives the session a new id but keeps its attributes, and HttpSessionPool returns
		// the same session object under the new id.
		assertNotEquals(before, session.getId());
		assertEquals("/HappyServer/portal/welcome", session.getAttribute("retUrl"));
		assertTrue(SessionPool.getInstance().isValidSession(HttpSessionManage.getInstance().getAuthId(session)));
		assertSame(session, HttpSessionPool.getInstance().getSession(session.getId()));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		MockHttpServletResponse response = ServerTestSupport.servlet(new Login(), new MockHttpSession(), "Login",
				"userName", "administrator", "password", "wrong");
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"success\":false"));
	}

	@Test
	public void loginPageShowsTheForm() throws Exception {
		// No session is needed to get the login page, which must contain the form posting to
		// Login.
		MockHttpServletResponse page = ServerTestSupport.portal(null, "login");
		assertEquals(200, page.getStatus());
		assertTrue(page.getContentAsString(), page.getContentAsString().contains("action=\"Login\""));
	}

	@Test
	public void tenantIsRegistered() throws Exception {
		// Registering a tenant needs no login; afterwards it is found by its identification acme.
		MockHttpServletResponse response = ServerTestSupport.portal(new MockHttpSession(), "userData", "op", "add",
				"type", "tenantRegister", "identification", "acme", "alias", "Acme", "phone", "13900000000", "password", "pw");
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"success\":true"));
		assertNotNull(TenantOperation.getTenantByIdent("acme"));
	}

	@Test
	public void monitorListsTheLoggedInUsers() throws Exception {
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		String authId = HttpSessionManage.getInstance().getAuthId(session);
		// The monitor answers a user array; the entry with this session's authId must show client
		// HappyPortal and the administrator's user name.
		JSONObject json = new JSONObject(ServerTestSupport.portal(session, "portal/pc/sysMgr/monitor/userDataEx",
				"type", "loginUserList", "op", "query", "resultType", "json").getContentAsString());
		assertTrue(json.getBoolean("success"));
		boolean found = false;
		JSONArray users = json.getJSONArray("user");
		for (int i = 0; i < users.length(); i++) {
			JSONObject user = users.getJSONObject(i);
			if (authId.equals(user.getString("authId"))) {
				found = true;
				assertEquals("HappyPortal", user.getString("clientName"));
				assertEquals("administrator", user.getJSONObject("auth").getString("userName"));
			}
		}
		assertTrue(json.toString(), found);
	}

	@Test
	public void logClearLeavesAnotherTenantsLog() throws Exception {
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		LogInfo other = new LogInfo();
		other.setTenantId("2");
		other.setUserId("bob");
		other.setOpTime(System.currentTimeMillis());
		// A log row of tenant 2 written today; the administrator clears today's logs, and exactly
		// one tenant 2 row must remain.
		HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, other);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String cleared = ServerTestSupport.portal(session, "userDataEx", "type", "logList", "op", "clear",
				"startTime", today, "endTime", today).getContentAsString();
		assertTrue(cleared, cleared.contains("\"success\":true"));
		assertEquals(1, HSqldbStorageManager.getInstance().search(Const.SYSTEM_VOLUME, new LogInfo().fetchMetadata(),
				new Condition[] { new Condition("tenantId", "2") }).size());
	}

	@Test
	public void dbResourceListLeavesOutTheServersAdministrator() throws Exception {
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		DBResources server = new DBResources();
		server.setDomainName("db.example.com");
		server.setPort("3306");
		server.setAdminUser("dbadmin");
		server.setAdminPwd("pw9");
		HSqldbStorageManager.getInstance().insert(Const.SYSTEM_VOLUME, server);
		// filterSensitiveData false is asked for in multi-tenant mode, yet the server's admin user
		// and password must not appear in the list.
		DNServerOption.multTenantMode = true;
		try {
			String list = ServerTestSupport.portal(session, "userDataEx", "type", "dbResourceList", "op", "query",
					"filterSensitiveData", "false").getContentAsString();
			assertTrue(list, list.contains("db.example.com") && !list.contains("dbadmin") && !list.contains("pw9"));
		} finally {
			DNServerOption.multTenantMode = false;
		}
	}

	@Test
	public void dbResourcePasswordIsGeneratedWithSixteenCharacters() {
		// getRandomString is expected to give exactly 16 characters.
		assertEquals(16, new UserDbOperation().getRandomString().length());
	}

	@Test
	public void platformAdministratorChangingAnotherUsersPasswordKeepsItsOwn() throws Exception {
		MockHttpSession sa = ServerTestSupport.login("sa", "DataNew");
		// sa changes the password of dn_sys_administrator; logging in again as sa with the old
		// password is the check that sa's own password stayed.
		ServerTestSupport.portal(sa, "userDataEx", "type", "userInfo", "op", "edit", "subType", "0", "userId",
				"dn_sys_administrator", "newPassword", "pw7");
		ServerTestSupport.login("sa", "DataNew");
	}

	@Test
	public void passwordResetWithoutLoginChecksTheSmsCode() throws Exception {
		ServerTestSupport.portal(ServerTestSupport.login("administrator", "DataNew"), "appData", "op", "add", "type",
				"userInfo", "name", "dave", "alias", "Dave", "password", "pw1", "phone", "13700000001");
		MockHttpSession session = new MockHttpSession(ServerTestSupport.context);
		// In a session with no login, a reset without an SMS code is refused with errorType
		// SmsCode.
		String reset = ServerTestSupport.portal(session, "userDataEx", "type", "userPassword", "op", "edit",
				"phoneNoCheck", "13700000001", "newPassword", "pw2").getContentAsString();
		assertTrue(reset, reset.contains("\"errorType\":\"SmsCode\""));

		ServerTestSupport.portal(session, "sendCheckSmsCode", "register", "true", "oprateTitle", "forget", "phoneNo",
				"13700000001");
		// SmsUtils.SENT records sent messages; element 3 of the last entry is taken as the code
		// sent for the phone number.
		String code = SmsUtils.SENT.get(SmsUtils.SENT.size() - 1)[3];
		reset = ServerTestSupport.portal(session, "userDataEx", "type", "userPassword", "op", "edit", "phoneNoCheck",
				"13700000001", "smsCodeCheck", code, "newPassword", "pw2").getContentAsString();
		assertTrue(reset, !reset.contains("SmsCode"));
	}
}
