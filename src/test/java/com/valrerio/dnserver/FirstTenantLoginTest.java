package com.valrerio.dnserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valrerio.dnserver.http.Login;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.pool.TenantPool;

import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * Login without tenantIdent (single-tenant mode) goes to the first tenant, the one made at init, whatever
 * order the tenant cache lists the tenants added later in, also when they tie with it at regTime 0.
 */
public class FirstTenantLoginTest {

	@Test
	public void administratorLogsOnToTenantOneAfterOtherTenantsAreAdded() throws Exception {
		ServerTestSupport.start();
		MockHttpSession admin = ServerTestSupport.login("administrator", "DataNew");
		// tenant 1 at the licence's user cap: the added tenants' administrators are refused, TenantExtra
		// never stamps their regTime and they tie with tenant 1 at 0
		for (String user : new String[] { "alice", "bob", "carol" }) {
			ServerTestSupport.portal(admin, "appData", "op", "add", "type", "userInfo", "name", user, "alias", user);
		}
		addTenant(admin, "acme");
		addTenant(admin, "globex");
		// the added tenants' ids are random: add more until the cache lists one of them ahead of tenant 1
		for (int i = 0; i < 500 && "1".equals(TenantPool.getInstance().getAllObject(Const.SYSTEM_VOLUME)[0].getId()); i++) {
			addTenant(admin, "t" + i);
		}
		// A fresh login without tenantIdent must land on tenant "1".
		assertEquals("1", HttpSessionManage.getInstance().getTenantId(ServerTestSupport.login("administrator", "DataNew")));
		// A wrong password must still be refused once the extra tenants exist.
		String wrong = ServerTestSupport.servlet(new Login(), new MockHttpSession(), "Login", "userName", "administrator",
				"password", "wrong").getContentAsString();
		assertTrue(wrong, wrong.contains("\"success\":false"));
	}

	/**
	 * Adds a tenant from the admin session and fails the test unless the reply reports success.
	 */
	private static void addTenant(MockHttpSession admin, String ident) throws Exception {
		String added = ServerTestSupport.portal(admin, "userData", "op", "add", "type", "tenantInfo", "identification", ident)
				.getContentAsString();
		assertTrue(added, added.contains("\"success\":true"));
	}
}
