package com.valrerio.dingtalk;

import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.dingtalk.DingTalkInitialization;
import com.valrerio.creater.web.CreaterWebTestSupport;
import com.valrerio.dingtalk.impl.DingTalkPlatformService;
import com.valrerio.dingtalkstub.OpenApiStubServer;

/**
 * Starts, once per JVM, the DingTalk stand-in on a free loopback port, points the API base address
 * at it and starts the creater framework with the single-corp settings of
 * src/test/resources/com/valrerio/dingtalk/dingtalk.properties (corp "corp-test").
 */
public final class DingTalkTestSupport {
	public static final String CORP_ID = "corp-test";
	private static OpenApiStubServer stub;

	private DingTalkTestSupport() {
	}

	/**
	 * Synchronized and idempotent: the first caller starts everything, later callers get the same
	 * stub. Port 0 lets the system pick a free port.
	 */
	public static synchronized OpenApiStubServer start() throws Exception {
		if (stub == null) {
			stub = new OpenApiStubServer(0);
			stub.addCorp(CORP_ID, "secret-test");
			stub.start();
			// Both properties are set before the framework starts, so the base address and
			// settings file are in place when they are read.
			System.setProperty(DingTalkPlatformService.BASE_URL_PROPERTY, stub.getBaseUrl());
			System.setProperty(DingTalkInitialization.CONFIG_PROPERTY, "com/valrerio/dingtalk/dingtalk.properties");
			GlobalVariable.addSearchPackageHeader("com.valrerio.im");
			GlobalVariable.addSearchPackageHeader("com.valrerio.dingtalk");
			CreaterWebTestSupport.start();
			// When another test class started the framework first, the settings file was not read then.
			new DingTalkInitialization().appStarting(null, null);
		}
		return stub;
	}
}
