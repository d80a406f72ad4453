/*
 * Authorizes the current DingTalk user and sends the browser on to the welcome page. doAction
 * reads tenant and user identifiers from the session and loads the user's details through the
 * DingTalk user service. It checks them against local users by name and phone, then returns a
 * redirect carrying the tenant identifier, the agent id and any stored return URL. Any exception
 * becomes an alert that closes the page.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dingtalk.model.UserInfo;
import com.valrerio.dingtalk.service.IUserService;
import com.valrerio.im.IMUtil;
import com.google.common.base.Strings;

@Source(regName = "dingTalkAuthSource", description = "钉钉授权功能")
public class DingTalkAuthSource implements ISource {

	@Override
	public OutputData doAction(IInputData input) {
		HappyServerMethod method = new HappyServerMethod();
		LoginResult result = new LoginResult();
		try {
			String path = WebGlobalVariable.getRequest().getContextPath();
			String agentId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.DING_TALK_AGENTID) ,String.class);
			String tenantIdent = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_KEY) , String.class);
			String userDingId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.USER_DING_ID) , String.class);
			String tenantId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_ID), String.class);
			String retUrl = (String) WebGlobalVariable.getSession().getAttribute(DingTalkConstants.LOGIN_REDIRECT_URL);
			// 查询当前钉钉用户信息
			IUserService user = IMUtil.getDingTalkService(IUserService.class);
			// The lookup depends on tenantId and userDingId already being in the session, placed
			// there by an earlier login step.
			UserInfo userInfo = user.getUserInfoById(tenantId, userDingId);
			// 按姓名和手机号检查对应的用户
			method.checkUserByPhone(userInfo.getName(), userInfo.getMobile(), userDingId, tenantId);

			// Example: context path "/app", tenantIdent "t1" and agentId "a9" give
			// "/app/creater/xml/list/!dingtalk/welcome?tenantIdent=t1&agentId=a9". The agent id is
			// read under the dingtalk-agentId session key but sent as the agentId parameter.
			String welcomePath = path + "/creater/xml/list/!dingtalk/welcome?"+DingTalkConstants.TENANT_IDENT_KEY+"=" + tenantIdent + "&"+DingTalkConstants.APP_IDENT_AGENTID+"=" + agentId;
			if( !Strings.isNullOrEmpty(retUrl) ){
				// The return URL is appended as it sits in the session, with no further encoding.
				welcomePath += "&"+DingTalkConstants.LOGIN_REDIRECT_URL+"=" + retUrl;
			}
			result.setSuccess(true);
			result.setAction(FollowActions.FollowAction.redirect(welcomePath));
		} catch (Exception e) {
			e.printStackTrace();
			result.setSuccess(false);
			result.setAction(FollowActions.FollowAction.alertThenClose("授权失败：" + e.getMessage()));
			result.setErrorMessage("授权失败：" + e.getMessage());
		}
		return OutputData.createDataNewObject(result);
	}

}
