/*
 * Logs on and changes passwords through UserResolver, with the user definition read from the
 * User.xml resource and the rows kept in a TestDb built by db. Each test makes its own database
 * holding one user, "alice", whose stored password is StringUtil.md5 of "secret". Each call gets a
 * fresh resolver over that same database, so a later call sees what an earlier one wrote.
 */
package com.valrerio.translation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.valrerio.core.sys.IUserInfo;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.TestDb;
import com.valrerio.creater.data.WebPostException;
import com.valrerio.workflow.util.StringUtil;

import org.junit.Test;

/**
 * Logon through UserResolver against a user table whose passwords are stored as the knowledge
 * base stores them (StringUtil.md5).
 */
public class UserResolverTest {
	private static UserResolver resolver(TestDb db) {
		return new UserResolver(CreaterDataXml.create("resource:///com/valrerio/translation/login/User.xml"), db);
	}

	/**
	 * The ACTIVE column takes the argument as it is: the tests pass 1 for a usable account and 0
	 * for a locked one. LOGINDATE starts out null, so the logon test can see that it gets written.
	 */
	private static TestDb db(int active) throws Exception {
		return new TestDb("CREATE TABLE USERS (ID VARCHAR(32) PRIMARY KEY, LOGINNAME VARCHAR(50), LOGINPASSWD VARCHAR(50),"
				+ " NAME VARCHAR(50), ORGID VARCHAR(32), ACTIVE INT, OUT INT, UNLOCKDATE TIMESTAMP, LOGINDATE TIMESTAMP,"
				+ " CREATEID INT, UPDATEID INT, CREATEDATE TIMESTAMP, UPDATEDATE TIMESTAMP)",
				"INSERT INTO USERS (ID, LOGINNAME, LOGINPASSWD, NAME, ORGID, ACTIVE, OUT) VALUES ('u1', 'alice', '"
						+ StringUtil.md5("secret") + "', 'Alice', 'o1', " + active + ", 0)");
	}

	@Test
	public void goodPasswordLogsOnAndWrongPasswordIsRefused() throws Exception {
		TestDb db = db(1);
		IUserInfo user = resolver(db).checkUserLogOn("alice", "secret", 0);
		assertEquals("Alice", user.getUserName());
		assertEquals("u1", user.getUserId());
		// The logon itself writes LOGINDATE into the row, so the column is read straight from the
		// table.
		assertNotNull("the logon date is written", db.scalar("SELECT LOGINDATE FROM USERS WHERE ID = 'u1'"));
		try {
			resolver(db).checkUserLogOn("alice", "wrong", 0);
			fail("a wrong password must be refused");
		} catch (WebPostException expected) {
		}
	}

	@Test
	public void changedPasswordIsStoredHashed() throws Exception {
		TestDb db = db(1);
		// The arguments are the user id, the new password and then the old password.
		resolver(db).changePassword("u1", "newer", "secret");
		// The stored value must be the md5 of the new password, not the plain text.
		assertEquals(StringUtil.md5("newer"), db.scalar("SELECT LOGINPASSWD FROM USERS WHERE ID = 'u1'"));
		assertEquals("u1", resolver(db).checkUserLogOn("alice", "newer", 0).getUserId());
	}

	@Test
	public void lockedUserIsRefusedEvenWithTheRightPassword() throws Exception {
		try {
			resolver(db(0)).checkUserLogOn("alice", "secret", 0);
			fail("a user locked for good must be refused");
		} catch (WebPostException expected) {
			// The refusal of a locked user carries this exact message, which sets it apart from
			// the wrong-password refusal; that one is checked only by its exception type.
			assertEquals("用户被锁定，请与系统管理员联系", expected.getMessage());
		}
	}
}
