/*
 * Singleton re-logon handler: the private constructor leaves HANDLER as the only instance.
 * handleException first requires an application setting, then reads the current web setting's
 * log-on path.
 */
package com.valrerio.creater.web.exception;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;

public class ReLogonExceptionHandler implements IExceptionHandler {
	
	public static final IExceptionHandler HANDLER = new ReLogonExceptionHandler();
	
	private ReLogonExceptionHandler() {
	}

	@Override
	public void handleException(SelvetRequestPage handler, WebBasePage page, Throwable ex) {
		DataNewDebug.throwIfNoAppSetting();
		WebAppSetting setting = WebAppSetting.getWebCurrent();
		setting.getLogOnPath();
	}

}
