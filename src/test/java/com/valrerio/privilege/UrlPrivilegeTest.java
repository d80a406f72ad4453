/*
 * Each test gets ExamplePrivilege or the default helper from PrivilegeHelperManager under its own
 * session key. It passes texts through encodeData and decodeData, and accept() turns a v into a
 * yes or no as the report pages do.
 */
package com.valrerio.privilege;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valrerio.example.privilege.ExamplePrivilege;
import com.valrerio.privilege.commom.IPrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelper;
import com.valrerio.privilege.commom.PrivilegeHelperManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

/**
 * The encrypted "v" URL parameter, as the report pages read it: the helper of privilege_type comes
 * from the shipped privilegeHelpers.xml, decodes v, takes the validateVariants from it and
 * validates the request.
 */
public class UrlPrivilegeTest {

	/**
	 * The current time in the format the requestTime check reads, so the first test sends a fresh
	 * request time.
	 */
	private static final String TIME = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

	/** What ReportWorkBase.analysisV does with the decoded v, then ReportWork's check. */
	private static boolean accept(IPrivilegeHelper helper, String v) {
		// A null decode means v could not be read, and accept refuses it before any validation.
		String plain = helper.decodeData(v);
		if (plain == null) {
			return false;
		}
		String marker = "validateVariants=";
		int pos = plain.indexOf(marker);
		if (pos >= 0) {
			// Everything after the marker is taken, so validateVariants must be the last part of
			// the plain text. Pairs are separated by ";": "a=1;b" sets a to "1" and b to null.
			for (String var : plain.substring(pos + marker.length()).split(";")) {
				String[] nv = var.split("=");
				((PrivilegeHelper) helper).setValidateParam(nv[0], nv.length > 1 ? nv[1] : null);
			}
		}
		return helper.doValidate();
	}

	@Test
	public void encryptedParameterValidatesAndTamperedOneIsRefused() {
		IPrivilegeHelper helper = PrivilegeHelperManager.getInstance().getPrivilegeHelper("session-1", "examplePrivilege");
		assertTrue(helper instanceof ExamplePrivilege);
		String params = "fileName=hte_2011&targetVolume=app&validateVariants=requestTime=" + TIME;
		String v = helper.encodeData(params);
		assertNotEquals(params, v);
		assertEquals(params, helper.decodeData(v));
		assertTrue(accept(helper, v));

		char[] chars = v.toCharArray();
		// Switches the 21st character between 'A' and 'B', so v must have at least 21 characters.
		chars[20] = chars[20] == 'A' ? 'B' : 'A';
		// A helper under another session must fail to decode the altered text, returning null, and
		// accept must then refuse it.
		IPrivilegeHelper other = PrivilegeHelperManager.getInstance().getPrivilegeHelper("session-2", "examplePrivilege");
		assertNull(other.decodeData(new String(chars)));
		assertFalse(accept(other, new String(chars)));
	}

	@Test
	public void staleRequestTimeIsRefused() {
		IPrivilegeHelper helper = PrivilegeHelperManager.getInstance().getPrivilegeHelper("session-3", "examplePrivilege");
		// A fixed request time far in the past. doValidate fails and the error message begins with
		// "requestTime".
		String v = helper.encodeData("fileName=a&validateVariants=requestTime=2017-06-15 15:51:00");
		assertFalse(accept(helper, v));
		assertTrue(((PrivilegeHelper) helper).getErrMsg().startsWith("requestTime"));
	}

	@Test
	public void defaultHelperCannotReadExampleText() {
		IPrivilegeHelper example = PrivilegeHelperManager.getInstance().getPrivilegeHelper("session-4", "examplePrivilege");
		IPrivilegeHelper byDefault = PrivilegeHelperManager.getInstance().getPrivilegeHelper("session-5", "default");
		String v = example.encodeData("fileName=a");
		// Text encoded by the example helper decodes to null under the default helper, while the
		// default helper reads back its own encoding.
		assertNull(byDefault.decodeData(v));
		assertEquals("fileName=a", byDefault.decodeData(byDefault.encodeData("fileName=a")));
	}
}
