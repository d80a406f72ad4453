/*
 * Picks the welcome-page action for the session's tenant and leaves the remaining work to
 * AbstractWelcomeSource.
 */
package com.valrerio.creater.dingtalk.source;

import com.valrerio.creater.dingtalk.AbstractWelcomeSource;
import com.valrerio.creater.dingtalk.DingTalkVariable;
import com.valrerio.creater.dingtalk.IWelcomeAction;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.WebGlobalVariable;

/**
 * 欢迎页提供者
 */
public class DingTalkWelcomeSource extends AbstractWelcomeSource {

	/**
	 * 获取当前租户的欢迎页处理类
	 */
	@Override
	protected IWelcomeAction getWelcomeAction(IInputData inData) {
		// The tenant id is read from the session on every call, so a change of tenant affects the
		// next action created. A non-String attribute fails the cast.
		return DingTalkVariable.getInstance().getActions()
				.createWelcomeAction((String) WebGlobalVariable.getSession().getAttribute("tenantId"), inData);

	}

   
}
