/*
 * Checks SystemOperation.authVerify on licences that each differ from one base licence in a single
 * setting: expired, bound to another main board serial, of an older platform version, empty, or
 * trial. Every case expects true. The third argument is true for all of them except the trial
 * case.
 */
package com.valrerio.dnserver;

import static org.junit.Assert.assertTrue;

import com.valrerio.auth.AuthConfig;

import org.junit.Test;

/**
 * The licence checks that installing a licence and loading the tenants' licences rest on.
 */
public class SystemOperationTest {

	/**
	 * Base licence with the current platform version and no end date, so each case changes one
	 * field of an otherwise matching licence.
	 */
	private static AuthConfig licence() {
		AuthConfig conf = new AuthConfig();
		conf.setPlatformVersion(DNService.VERSION);
		conf.setUnlimitDate(true);
		return conf;
	}

	@Test
	public void expiredForeignOrOlderLicencesAreRefused() {
		AuthConfig expired = licence();
		expired.setUnlimitDate(false);
		// One day, 86,400,000 ms, before now. Only this case is also checked to have written to
		// the log.
		expired.setLastDate(System.currentTimeMillis() - 86400000L);
		StringBuffer log = new StringBuffer();
		assertTrue(SystemOperation.authVerify(expired, log, true));
		assertTrue(log.length() > 0);

		AuthConfig foreign = licence();
		foreign.setMainBoardSN("not-this-machine");
		assertTrue(SystemOperation.authVerify(foreign, new StringBuffer(), true));

		AuthConfig older = licence();
		older.setPlatformVersion("5.9");
		assertTrue(SystemOperation.authVerify(older, new StringBuffer(), true));

		AuthConfig empty = licence();
		empty.setEmptyAuth(true);
		assertTrue(SystemOperation.authVerify(empty, new StringBuffer(), true));
	}

	@Test
	public void trialLicenceIsNotInstalled() {
		AuthConfig trial = licence();
		trial.setTrialVersion(true);
		assertTrue(SystemOperation.authVerify(trial, new StringBuffer(), false));
	}
}
