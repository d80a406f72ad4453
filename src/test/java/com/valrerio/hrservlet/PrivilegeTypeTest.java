package com.valrerio.hrservlet;

import static org.junit.Assert.assertTrue;

import com.valrerio.example.privilege.ExamplePrivilege;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A report URL with privilege_type=examplePrivilege: ReflexServlet decodes v with the type as written, ReportWork
 * looks the helper up in lower case; both find ExamplePrivilege in privilegeHelpers.xml, whose validation answers.
 */
public class PrivilegeTypeTest {
	/**
	 * The server start is shared with HrServletTest, so this class depends on that setup and not
	 * on its own.
	 */
	@BeforeClass
	public static void start() throws Exception {
		HrServletTest.start();
	}

	@Test
	public void exampleHelperValidatesUnderTheMixedCaseType() throws Exception {
		// Without v, the helper has no requestTime, and the answer must carry its message about
		// the missing parameter.
		String unsigned = HrServletTest.get("privilege_type", "examplePrivilege", "fileName", "a").getContentAsString();
		assertTrue(unsigned, unsigned.contains("未传入认证参数‘requestTime’"));

		// The fixed past requestTime is far from the system time. A correctly decoded v therefore
		// still fails, with the time-difference message, which shows the helper was found and ran.
		String v = new ExamplePrivilege().encodeData("fileName=a&validateVariants=requestTime=2017-06-15 15:51:00");
		String signed = HrServletTest.get("privilege_type", "examplePrivilege", "v", v).getContentAsString();
		assertTrue(signed, signed.contains("requestTime与系统时间已经误差"));
	}
}
