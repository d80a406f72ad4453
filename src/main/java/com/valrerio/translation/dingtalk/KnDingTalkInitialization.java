/*
 * Registers DingTalk hooks at module startup: appStarting creates one DingTalkParamCreator and
 * registers that same instance as both the configuration's parameter creator and the message
 * sender, while the started and end hooks do nothing.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.BaseAppSetting;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IModuleInitialization;
import com.valrerio.dingtalk.DingTalkConfigUtil;
import com.valrerio.dingtalk.DingtalkConfiguration;

public class KnDingTalkInitialization implements IModuleInitialization {

	@Override
	public void appStarting(BaseAppSetting appsetting, GlobalVariable globalVariable) {
		DingTalkParamCreator creator = new DingTalkParamCreator();
		DingtalkConfiguration.setParamCreator(creator);
		DingTalkConfigUtil.setMessageSender(creator);
	}
	
	@Override
	public void appStarted(BaseAppSetting appsetting, GlobalVariable globalVariable) {
		
	}
	
	@Override
	public void appEnd() {
		
	}

}
