package com.valrerio.workflow;

import static org.junit.Assert.assertEquals;

import com.valrerio.dnserver.ServerTestSupport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * The workflow controllers are reached through the DispatcherServlet under /hWorkFlowServlet/...,
 * the path of the HWorkFlowServlet servlet; the placeholder licence does not allow workflow.
 */
public class WorkFlowControllersTest {
	private static MockHttpSession admin;

	@BeforeClass
	public static void startServer() throws Exception {
		ServerTestSupport.start();
		admin = ServerTestSupport.login("administrator", "DataNew");
	}

	@Test
	public void workflowQueriesAreRefusedUnderThePlaceholderLicence() throws Exception {
		assertEquals("{items:[]}", ServerTestSupport.portal(admin, "hWorkFlowServlet/query/getTodoTaskGroup",
				"userId", "administrator").getContentAsString());
	}
}
