/*
 * Calls MgrLogin directly as user "sa" on a server started once for the class, and reads the
 * outcome from the redirect and the session attributes. A good password redirects to
 * ./manage/mgrindex.jsp and sets loginSuccess and login. A wrong one redirects to ./login.jsp and
 * sets loginErrMsg. Each test uses its own MockHttpSession, so attributes never carry over from
 * one test to another.
 */
package com.valrerio.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.valrerio.dnserver.ServerTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

/**
 * Server management login on the system volume of the started server, whose initialization makes
 * the platform administrator "sa".
 */
public class MgrLoginTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ServerTestSupport.start();
	}

	/**
	 * goToPage is sent only when it is non-null, so passing null tests the login with no such
	 * parameter at all, not with an empty one.
	 */
	private static MockHttpServletResponse login(MockHttpSession session, String password, String goToPage)
			throws Exception {
		if (goToPage == null) {
			return ServerTestSupport.servlet(new MgrLogin(), session, "MgrLogin", "userName", "sa", "password", password);
		}
		return ServerTestSupport.servlet(new MgrLogin(), session, "MgrLogin", "userName", "sa", "password", password,
				"goToPage", goToPage);
	}

	@Test
	public void goodPasswordOpensTheManagementPage() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertEquals("./manage/mgrindex.jsp", login(session, "DataNew", null).getRedirectedUrl());
		assertEquals(Boolean.TRUE, session.getAttribute("loginSuccess"));
		assertNotNull(session.getAttribute("login"));

		// Only a page of this application is followed after the login.
		assertEquals("./manage/mgrindex.jsp", login(session, "DataNew", "http://elsewhere.example/x").getRedirectedUrl());
	}

	@Test
	public void loginGivesTheSessionANewId() throws Exception {
		MockHttpSession session = new MockHttpSession();
		String before = session.getId();
		// The failed attempt comes first on the same session, so the id taken before it is
		// compared with the id after the later success.
		assertEquals("./login.jsp", login(session, "wrong", null).getRedirectedUrl());
		assertEquals("./manage/mgrindex.jsp", login(session, "DataNew", null).getRedirectedUrl());
		assertNotEquals(before, session.getId());
		// The loginErrMsg left by the failed attempt is still in the session after the good login.
		assertNotNull(session.getAttribute("loginErrMsg"));
	}

	@Test
	public void wrongPasswordGoesBackToTheLoginPageWithTheReason() throws Exception {
		MockHttpSession session = new MockHttpSession();
		assertEquals("./login.jsp", login(session, "wrong", null).getRedirectedUrl());
		// After a refusal, loginSuccess is absent rather than false.
		assertNull(session.getAttribute("loginSuccess"));
		assertNotNull(session.getAttribute("loginErrMsg"));
	}
}
