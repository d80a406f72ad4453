package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.Login;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.pool.SessionPool;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

public class PortalTest {

	@BeforeClass
	public static void start() throws Exception {
		ServerTestSupport.start();
	}

	@Test
	public void userLogsInSeesWelcomeAndLogsOut() throws Exception {
		MockHttpSession session = ServerTestSupport.login("administrator", "DataNew");
		String authId = HttpSessionManage.getInstance().getAuthId(session);
		assertTrue(SessionPool.getInstance().isValidSession(authId));
		assertTrue(SessionPool.getInstance().getRoleNames(authId).contains("tenantManager"));

		MockHttpServletResponse welcome = ServerTestSupport.portal(session, "welcome");
		assertEquals(200, welcome.getStatus());
		System.out.println(welcome.getContentAsString());

		MockHttpServletResponse out = ServerTestSupport.servlet(new Login(), session, "Login", "op", "logout");
		assertTrue(out.getContentAsString(), out.getContentAsString().contains("\"success\":true"));
		assertTrue(!SessionPool.getInstance().isValidSession(authId));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		MockHttpServletResponse response = ServerTestSupport.servlet(new Login(), new MockHttpSession(), "Login",
				"userName", "administrator", "password", "wrong");
		assertTrue(response.getContentAsString(), response.getContentAsString().contains("\"success\":false"));
	}
}
