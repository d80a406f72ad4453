/*
 * Attaches UserLogOnRight to each new web session by fetching the session's SessionGlobal under
 * the "_GlobalSession" attribute; the application and session-end hooks do nothing.
 */
package com.valrerio.translation.right;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.creater.sys.SessionGlobal;
import com.valrerio.creater.web.IWebInitialization;

import javax.servlet.http.HttpSessionEvent;

/**
 * 在会话创建时为其设置用户登陆权限检测 {@link UserLogOnRight}。
 * 
 */
public class UserRightInitialization implements IWebInitialization{

	public void appEnd()
	{
	}

	@Override
	public void appStarted(BaseAppSetting setting, GlobalVariable globals)
	{
	}

	@Override
	public void appStarting(BaseAppSetting setting, GlobalVariable globals)
	{
	}

	@Override
	public void sessionCreated(HttpSessionEvent se)
	{
		SessionGlobal session = (SessionGlobal) se.getSession().getAttribute("_GlobalSession");
		// Sessions without that attribute get no log-on right from this class.
		if (session != null)
		{
			session.getAppRight().setLogOnRight(new UserLogOnRight());
		}
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent se)
	{
	}
	
}
