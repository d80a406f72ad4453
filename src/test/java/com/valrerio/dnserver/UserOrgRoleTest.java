/*
 * Drives the portal's appData and userDataEx paths as the tenant administrator to add, list, edit,
 * query and delete a user, an organization and a role. Every call goes through
 * ServerTestSupport.portal with the one admin session. json() fails the test unless the answer's
 * success flag is true. Each test deletes what it added and then checks that the listing no longer
 * holds it.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The tenant administrator keeps users, organizations and roles through the portal's appData / userDataEx.
 */
public class UserOrgRoleTest {

	/**
	 * Session shared by all tests. It is set once in start() and sent with every portal call.
	 */
	static MockHttpSession admin;

	@BeforeClass
	public static void start() throws Exception {
		// start() returns at once when the server context already exists, so several test classes
		// in one JVM share one server.
		ServerTestSupport.start();
		admin = ServerTestSupport.login("administrator", "DataNew");
	}

	/**
	 * Posts to the portal path and parses the body as one JSON object. The raw text is the
	 * assertion message, so a failed call shows the server's answer. getBoolean throws when
	 * "success" is missing.
	 */
	static JSONObject json(String path, String... params) throws Exception {
		String text = ServerTestSupport.portal(admin, path, params).getContentAsString();
		JSONObject json = new JSONObject(text);
		assertTrue(text, json.getBoolean("success"));
		return json;
	}

	/**
	 * True when any element's value under key equals value. A null array, which optJSONArray gives
	 * for an absent key, counts as empty. optString gives "" for a missing key, so that element
	 * never matches a non-empty value.
	 */
	static boolean listed(JSONArray items, String key, String value) {
		for (int i = 0; items != null && i < items.length(); i++) {
			if (value.equals(items.getJSONObject(i).optString(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void userIsCreatedListedEditedAndDeleted() throws Exception {
		// The add answer carries the new user's id, which the edit, query and delete below all
		// use.
		String id = json("appData", "op", "add", "type", "userInfo", "name", "alice", "alias", "Alice", "password", "pw1")
				.getString("id");
		assertTrue(listed(json("userDataEx", "type", "tenant_users", "op", "query").optJSONArray("users"), "name", "alice"));

		// The edit sends subType "1" and changes the alias from "Alice" to "Alice B". The query
		// that follows checks the stored alias.
		json("userDataEx", "type", "userInfo", "op", "edit", "subType", "1", "userId", id, "name", "alice", "alias", "Alice B");
		JSONObject user = json("userDataEx", "type", "userInfo", "op", "query", "userId", id).getJSONObject("user");
		assertEquals("Alice B", user.getString("alias"));

		// Deleting by id must report a count of 1, the one user removed.
		assertEquals(1, json("appData", "op", "delete", "type", "userList", "id", id).getInt("count"));
		assertFalse(listed(json("userDataEx", "type", "tenant_users", "op", "query").optJSONArray("users"), "name", "alice"));
	}

	@Test
	public void userFormLeftWithoutSexIsCreated() throws Exception {
		// An empty "sex" value, as a form left blank sends it, must still create the user. The
		// user is then deleted again by id.
		String id = json("appData", "op", "add", "type", "userInfo", "name", "carol", "alias", "Carol", "password", "pw1",
				"sex", "").getString("id");
		assertEquals(1, json("appData", "op", "delete", "type", "userList", "id", id).getInt("count"));
	}

	@Test
	public void organizationIsCreatedListedEditedAndDeleted() throws Exception {
		// Organizations are addressed by name, not by an id, in the edit, query and delete below.
		json("appData", "op", "add", "type", "orgInfo", "name", "sales", "alias", "Sales");
		assertTrue(listed(json("userDataEx", "type", "tenant_orgs", "op", "query").optJSONArray("orgs"), "name", "sales"));

		json("userDataEx", "type", "orgInfo", "op", "edit", "name", "sales", "alias", "Sales and Service");
		JSONObject org = json("userDataEx", "type", "orgInfo", "op", "query", "orgName", "sales").getJSONObject("org");
		assertEquals("Sales and Service", org.getString("alias"));

		assertEquals(1, json("appData", "op", "delete", "type", "orgList", "name", "sales").getInt("count"));
		assertFalse(listed(json("userDataEx", "type", "tenant_orgs", "op", "query").optJSONArray("orgs"), "name", "sales"));
	}

	@Test
	public void roleIsCreatedListedEditedAndDeleted() throws Exception {
		// roleType "2" is sent on add and again on edit. The returned id addresses the role
		// afterwards.
		String id = json("appData", "op", "add", "type", "roleInfo", "roleType", "2", "name", "auditor", "alias", "Auditor")
				.getString("id");
		assertTrue(listed(json("userDataEx", "type", "tenant_roles", "op", "query").optJSONArray("roles"), "name", "auditor"));

		json("userDataEx", "type", "roleInfo", "op", "edit", "roleId", id, "name", "auditor", "alias", "Internal auditor",
				"roleType", "2");
		JSONObject role = json("userDataEx", "type", "roleInfo", "op", "query", "roleId", id).getJSONObject("role");
		assertEquals("Internal auditor", role.getString("alias"));

		assertEquals(1, json("appData", "op", "delete", "type", "roleList", "id", id).getInt("count"));
		assertFalse(listed(json("userDataEx", "type", "tenant_roles", "op", "query").optJSONArray("roles"), "name", "auditor"));
	}
}
