/*
 * Picks the login action for the tenant stored in the session and leaves the rest of login
 * handling to AbstractLoginSource.
 */
package com.valrerio.creater.dingtalk.source;

import com.valrerio.creater.dingtalk.AbstractLoginSource;
import com.valrerio.creater.dingtalk.DingTalkVariable;
import com.valrerio.creater.dingtalk.ILoginAction;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.WebGlobalVariable;

/**
 * 登录提供者
 */
public class DingTalkLoginSource extends AbstractLoginSource {

	/**
	 * 获取当前租户的登录处理类
	 */
	@Override
	protected ILoginAction getLoginAction(IInputData inData) {
		// The tenantId attribute is cast directly, so a non-String value throws ClassCastException
		// here.
		return DingTalkVariable.getInstance()
				.getActions()
				.createLoginAction((String) WebGlobalVariable.getSession().getAttribute("tenantId"), inData);

	}

	 

}
