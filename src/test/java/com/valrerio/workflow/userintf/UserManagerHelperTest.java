/*
 * Reads users, roles and organizations of tenants "1" and "2" through the static
 * UserManagerHelper, which holds a manager creator and a cache of managers per tenant. Tenant "1"
 * is served by the default creator from the table config; the JSON test installs its own creator
 * for tenant "2". reset clears the creator and both caches after each test, so no test meets a
 * manager built for another. The SQL test builds a JsonUserManager over an HSQLDB resource
 * database and does not use the helper.
 */
package com.valrerio.workflow.userintf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerio.creater.data.DbContextConfig;
import com.valrerio.workflow.WorkflowTestSupport;
import com.valrerio.workflow.userconfig.JsonUserManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Users, roles and organizations of a tenant through UserManagerHelper: from the shipped table
 * config (TableUserSample.xml and Sample.xml, the default creator) and from a JSON config (a JSON
 * user manager creator as InitServlet sets one), and the password check.
 */
public class UserManagerHelperTest {
	@BeforeClass
	public static void start() {
		WorkflowTestSupport.install();
	}

	/**
	 * The creator is cleared before the caches, so a later lookup builds its manager from the
	 * default creator rather than reusing one from an earlier test.
	 */
	@After
	public void reset() {
		UserManagerHelper.setManagerCreator(null);
		UserManagerHelper.cleanManagerCache("1");
		UserManagerHelper.cleanManagerCache("2");
	}

	/**
	 * Keeps the iteration order of the collection, so the list comparisons below also check the
	 * order the helper returns.
	 */
	private static List<String> names(Collection<? extends IEntity> items) {
		List<String> result = new ArrayList<String>();
		for (IEntity item : items)
			result.add(item.getName());
		return result;
	}

	@Test
	public void tableConfigListsUsersRolesAndOrganizations() {
		// Comparing TreeSets checks the user names as a set and ignores their order.
		assertEquals(new TreeSet<String>(Arrays.asList("Admin", "Finance Manager", "Finance Clerk", "Sales Clerk")),
				new TreeSet<String>(names(UserManagerHelper.getAllUsers("1"))));
		assertEquals(Arrays.asList("Manager", "Clerk"), names(UserManagerHelper.getRoles("1")));
		assertEquals(Arrays.asList("Head Office", "Finance", "Sales"), names(UserManagerHelper.getAllOrganizations("1")));
		assertEquals("Head Office", UserManagerHelper.getTopOrganization("1").getName());
		assertEquals(Arrays.asList("Finance Manager"), names(UserManagerHelper.getOrgRoleUsers("1", "2", "1")));

		IUser clerk = UserManagerHelper.getUser("1", "3");
		assertEquals("fclerk", clerk.getLogonName());
		assertEquals("1", clerk.getTenantId());
		assertEquals("Finance Manager", clerk.getManager().getName());
		assertEquals("Finance", clerk.getMainOrg().getName());
		assertEquals("Head Office", ((IOrganization) clerk.getMainOrg().getParent()).getName());
		assertEquals(Arrays.asList("Clerk"), names(clerk.getRoles()));
	}

	@Test
	public void jsonConfigListsUsersRolesAndOrganizations() throws Exception {
		// The creator reads users.json, and its config enables MD5 under Authorization with no
		// further options.
		UserManagerHelper.setManagerCreator(new WorkflowTestSupport.JsonCreator("users.json", "{'Authorization':{'MD5':{}}}"));
		assertEquals(4, UserManagerHelper.getAllUsers("2").size());
		// The same roles and organizations come back here in an order different from the table
		// config.
		assertEquals(Arrays.asList("Clerk", "Manager"), names(UserManagerHelper.getRoles("2")));
		assertEquals(Arrays.asList("Sales", "Finance", "Head Office"), names(UserManagerHelper.getAllOrganizations("2")));
		assertEquals(new TreeSet<String>(Arrays.asList("Finance Clerk", "Sales Clerk")),
				new TreeSet<String>(names(UserManagerHelper.getRoleUsers("2", "2"))));
		assertEquals(Arrays.asList("Sales", "Finance"),
				names(UserManagerHelper.getOrgHelper("2").getChildOrganizations("1")));
		assertEquals("2", UserManagerHelper.getUser("2", "4").getTenantId());
		assertTrue(UserManagerHelper.check("2", "sclerk", "123456"));
	}

	@Test
	public void sqlConfigListsTheUsersOfAnOrganization() {
		// Template for a column mapping; String.format(field, "ID") gives
		// {'ContentType':'Field','Content':'ID'}.
		String field = "{'ContentType':'Field','Content':'%s'}";
		// Each user property maps to a column of WF_USER, while TenantId is the static value '2'
		// for every row.
		String json = "{'Entity':{'User':{'Id':" + String.format(field, "ID") + ",'Name':" + String.format(field, "NAME")
				+ ",'MainOrgId':" + String.format(field, "ORG_ID") + ",'ManagerId':" + String.format(field, "MANAGER_ID")
				+ ",'TenantId':{'ContentType':'Static','Content':'2'}}},'EntityHelper':{'SqlHelper':{'User':{'BaseSql':'SELECT * FROM WF_USER'}}}}";
		// The connection goes to an HSQLDB database loaded from the class path with the HSQLDB
		// JDBC driver.
		AbstractUserHelper users = new JsonUserManager(json, DbContextConfig.create("WorkflowSqlUsers", "MySql", "MySql",
				"jdbc:hsqldb:res:/workflow/db/users", "SA", "workflow", "org.hsqldb.jdbc.JDBCDriver")).getUserHelper();
		assertEquals(new TreeSet<String>(Arrays.asList("Finance Manager", "Finance Clerk")),
				new TreeSet<String>(names(users.getOrgUsers("2"))));
	}

	@Test
	public void passwordIsCheckedAndWrongOneRefused() throws Exception {
		assertTrue(UserManagerHelper.check("1", "fclerk", "123456"));
		// a logon name that matches no user is tried as a mobile number
		assertTrue(UserManagerHelper.check("1", "13800000003", "123456"));
		// Three refusals: a wrong password, an empty password and an unknown logon name; each must
		// throw AuthorityException with the same message.
		for (String[] wrong : new String[][] { { "fclerk", "654321" }, { "fclerk", "" }, { "nobody", "123456" } }) {
			try {
				UserManagerHelper.check("1", wrong[0], wrong[1]);
				// Reached only when check returns without throwing, and then the case is reported
				// by its logon name and password.
				fail(Arrays.toString(wrong));
			} catch (AuthorityException e) {
				assertEquals("用户名或者密码错误", e.getMessage());
			}
		}
	}
}
