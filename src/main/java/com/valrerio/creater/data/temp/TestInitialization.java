/*
 * Web initialization hook in which every application and session lifecycle callback has an empty
 * body, so startup, shutdown and session events take no action here.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.web.IWebInitialization;

import javax.servlet.http.HttpSessionEvent;

public class TestInitialization implements IWebInitialization {

	@Override
	public void appStarting(BaseAppSetting appSetting, GlobalVariable gv) {
	}

	@Override
	public void appStarted(BaseAppSetting appSetting, GlobalVariable gv) {
		 
	}

	@Override
	public void appEnd() {
	}

	@Override
	public void sessionCreated(HttpSessionEvent se) {
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se) {
	}

}
