/*
 * Adds an org, a role and three users through the portal once per class. It then reads them back
 * through UserManagerHelper for tenant "1": users of a role, of an org, and of an org and role
 * together, plus one user's main org and manager.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;

import com.valrerio.workflow.userintf.IUser;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.util.Collection;
import java.util.TreeSet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The workflow user manager of the started server (HappyUserManagerCreator, the default mapping on
 * the knowledge store): users added in the portal, alice and bob in org FIN, bob and carol approvers,
 * bob alice's manager.
 */
public class KnowledgeStoreWorkflowUsersTest {
	/**
	 * Id of the approver role from the portal reply, used both to assign the role and to query it.
	 */
	static String approver;

	@BeforeClass
	public static void start() throws Exception {
		ServerTestSupport.start();
		MockHttpSession admin = ServerTestSupport.login("administrator", "DataNew");
		ServerTestSupport.portal(admin, "appData", "op", "add", "type", "orgInfo", "name", "FIN", "alias", "Finance");
		// bob and carol get this role through roleId; roleType 2 is passed as given.
		approver = add(admin, "type", "roleInfo", "roleType", "2", "name", "approver", "alias", "Approver");
		String bob = add(admin, "type", "userInfo", "password", "123456", "name", "bob", "alias", "Bob", "organizationName", "FIN", "roleId", approver);
		// supervisorId takes bob's id from the earlier reply, so bob must be added before alice.
		add(admin, "type", "userInfo", "password", "123456", "name", "alice", "alias", "Alice", "organizationName", "FIN", "supervisorId", bob);
		add(admin, "type", "userInfo", "password", "123456", "name", "carol", "alias", "Carol", "roleId", approver);
	}

	/**
	 * Puts op=add in front of the given name/value pairs and returns the id from the JSON reply.
	 */
	static String add(MockHttpSession admin, String... params) throws Exception {
		String[] all = new String[params.length + 2];
		all[0] = "op";
		all[1] = "add";
		System.arraycopy(params, 0, all, 2, params.length);
		String reply = ServerTestSupport.portal(admin, "appData", all).getContentAsString();
		// (?s) lets .* span line breaks; for a reply ending {...,"id":"42"} the result is 42,
		// while a reply not ending that way is returned whole.
		return reply.replaceAll("(?s).*\"id\":\"([^\"]+)\"}$", "$1").trim();
	}

	/**
	 * A sorted set makes the check independent of the order the user manager returns; duplicate
	 * names count once.
	 */
	static String names(Collection<IUser> users) {
		TreeSet<String> names = new TreeSet<String>();
		for (IUser user : users)
			names.add(user.getName());
		return names.toString();
	}

	@Test
	public void usersOfARoleAnOrgAndAnOrgRole() {
		// The names are the aliases given at add, so the approvers read as Bob and Carol.
		assertEquals("[Bob, Carol]", names(UserManagerHelper.getRoleUsers("1", approver)));
		assertEquals("[Alice, Bob]", names(UserManagerHelper.getOrgUsers("1", "FIN")));
		assertEquals("[Bob]", names(UserManagerHelper.getOrgRoleUsers("1", "FIN", approver)));
	}

	@Test
	public void mainOrgAndManagerOfAUser() {
		IUser alice = UserManagerHelper.getUserHelper("1").getLogonUser("alice", "1");
		assertEquals("FIN", alice.getMainOrgId());
		// alice's manager resolves to bob through the supervisorId set at add.
		assertEquals("bob", alice.getManager().getLogonName());
	}
}
