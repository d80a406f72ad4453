/*
 * Checks the licence state that InitServlet's private buildEmptyAuth builds; it is invoked once by
 * reflection before any test. Volume "1" then reports an empty auth that supports none of five
 * licensed functions and has -1 remaining days. That auth also lets at most three users and three
 * volumes through VerifierImpl. The last test builds AuthConfig objects by hand to check that
 * basic editions lack some functions and that an expired date gives 0 days.
 */
package com.valrerio.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.valrerio.InitServlet;
import com.valrerio.dnserver.DNServer;

import java.lang.reflect.Method;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The program runs on the placeholder licence that InitServlet builds; what it does not allow is
 * refused. No licence file is read or made.
 */
public class PlaceholderLicenceTest {

	@BeforeClass
	public static void buildPlaceholder() throws Exception {
		// The method is private, so it is reached through reflection with access turned on.
		Method build = InitServlet.class.getDeclaredMethod("buildEmptyAuth");
		build.setAccessible(true);
		build.invoke(new InitServlet());
	}

	@Test
	public void placeholderAllowsNoLicensedFunction() {
		AuthConfig auth = DNServer.getAuth("1");
		assertTrue(auth.isEmptyAuth());
		String[] functions = { "FUN_WORKFLOW", "FUN_CHART", "FUN_LARGEQUERY", "FUN_INTEGRATION", "FUN_EXTUSER" };
		for (String fun : functions) {
			assertFalse(fun, VersionConfig.getInstance().isSupportFun(fun, auth));
		}
		assertEquals("未安装！", VersionConfig.getInstance().getVersionName(auth));
		assertEquals(-1, VersionConfig.getRemainingDays(auth));
	}

	@Test
	public void placeholderLimitsUsersAndVolumesToThree() throws Exception {
		AuthConfig auth = DNServer.getAuth("1");
		// A count equal to the maximum of 3 passes; 4 must throw AuthException.
		VerifierImpl.verifyUsers(3, auth.getMaxUsers());
		VerifierImpl.verifyVolumes(3, auth.getMaxVolumes());
		try {
			VerifierImpl.verifyUsers(4, auth.getMaxUsers());
			fail("a fourth user passed");
		} catch (AuthException expected) {
		}
		try {
			VerifierImpl.verifyVolumes(4, auth.getMaxVolumes());
			fail("a fourth volume passed");
		} catch (AuthException expected) {
		}
	}

	@Test
	public void editionsDecideFunctionsAndExpiredLicenceHasNoDaysLeft() {
		AuthConfig basic = new AuthConfig();
		basic.setVersionCategory(AuthConfig.VER_CATEGORY_DEV);
		basic.setVersionType(AuthConfig.VER_TYPE_BASIC);
		assertFalse(VersionConfig.getInstance().isSupportFun("FUN_CHART", basic));
		basic.setVersionCategory(AuthConfig.VER_CATEGORY_SAAS);
		assertFalse(VersionConfig.getInstance().isSupportFun("FUN_INTEGRATION", basic));

		basic.setUnlimitDate(false);
		// The last date is set three days in the past on a licence that is not unlimited.
		basic.setLastDate(System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000);
		// An expired licence gives 0 days, unlike the placeholder's -1.
		assertEquals(0, VersionConfig.getRemainingDays(basic));
	}
}
