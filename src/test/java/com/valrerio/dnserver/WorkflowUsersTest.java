/*
 * Starts the shared test server once and logs the administrator in. The first test adds a role
 * through appData, then checks through the hWorkFlowServlet userQuery paths that tenant 1's users
 * and roles can be listed and searched by id or name. The second test calls GetUserList directly,
 * once with the session and once without it. Both tests reuse the one session set up before the
 * class.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.GetUserList;
import com.valrerio.knowledge.Const;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The workflow's users on the started server: InitServlet hands the workflow HappyUserManagerCreator, which
 * reads the tenant's users and roles from the embedded knowledge store; the UserQuery controller answers them.
 */
public class WorkflowUsersTest {

	/**
	 * Administrator session set once in start and sent with every request in this class.
	 */
	static MockHttpSession admin;

	@BeforeClass
	public static void start() throws Exception {
		ServerTestSupport.start();
		admin = ServerTestSupport.login("administrator", "DataNew");
	}

	/**
	 * Prefixes the path with the workflow servlet's userQuery route and returns the body as text.
	 * The assertions then look for JSON fragments by substring.
	 */
	static String query(String path, String... params) throws Exception {
		return ServerTestSupport.portal(admin, "hWorkFlowServlet/userQuery/" + path, params).getContentAsString();
	}

	@Test
	public void usersAndRolesOfTheTenantComeFromTheKnowledgeStore() throws Exception {
		// The role is added first so that allRoles and searchRoles have a row named approver to
		// return.
		ServerTestSupport.portal(admin, "appData", "op", "add", "type", "roleInfo", "roleType", "2", "name", "approver",
				"alias", "Approver");

		String users = query("allUsers", "tenantId", "1");
		assertTrue(users, users.contains("\"id\":\"dn_sys_administrator\"") && users.contains("\"logonName\":\"administrator\""));
		String user = query("searchUsersById", "tenantId", "1", "userId", "dn_sys_administrator");
		assertTrue(user, user.contains("\"name\":\"系统管理员\""));
		String named = query("searchUsersByName", "tenantId", "1", "name", "系统管理员");
		assertTrue(named, named.contains("\"logonName\":\"administrator\""));
		String roles = query("allRoles", "tenantId", "1");
		assertTrue(roles, roles.contains("\"name\":\"approver\""));
		String found = query("searchRoles", "tenantId", "1", "name", "approver");
		assertTrue(found, found.contains("\"name\":\"approver\""));
	}

	@Test
	public void userListIsGivenToALoggedInCallerOnly() throws Exception {
		String listed = ServerTestSupport.servlet(new GetUserList(), admin, "GetUserList", "targetVolume", Const.SYSTEM_VOLUME)
				.getContentAsString();
		assertTrue(listed, listed.contains("<User Name=\"administrator\">"));
		// A null session stands for a caller who is not logged in, so the answer must not hold a
		// Users element.
		String notLoggedIn = ServerTestSupport.servlet(new GetUserList(), null, "GetUserList", "targetVolume",
				Const.SYSTEM_VOLUME).getContentAsString();
		assertFalse(notLoggedIn, notLoggedIn.contains("<Users>"));
	}
}
