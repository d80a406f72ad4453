/*
 * Completes DingTalk login from the one-time code the client sends. doAction exchanges the code
 * for the DingTalk user id, logs that user in to get an authId, and syncs the user into the
 * creater session. It then writes the DingTalk values back into the session and redirects to a
 * local return URL or to the main page. A DingTalkException sends the browser to the authorization
 * page; any other failure shows an alert and closes the page.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dingtalk.model.LoginInfo;
import com.valrerio.dingtalk.service.ILoginService;
import com.valrerio.im.IMUtil;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.translation.knowledge.Translation;
import com.google.common.base.Strings;

import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;

@Source(
		regName = "dingTalkLoginSource",
		author = "devuser",
		createDate = "2017-03-17",
		description = "执行后台免登"
	)
public class DingTalkLoginSource implements ISource {

	@Override
	public OutputData doAction(IInputData input) {
		LoginResult result=new LoginResult();
		String path=WebGlobalVariable.getRequest().getContextPath();
		try{
			String code=input.getQueryString().apply("code");
			DataNewDebug.assertArgumentNullOrEmpty(code, "code", this);
			
			//获取授权接口对象
			ILoginService login = IMUtil.getDingTalkService(ILoginService.class);

			//得到钉钉端传递过来的信息，并获取对应的钉钉用户
			String tenantId = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_ID);
			// These session values are captured up front so that the same values can be written
			// back after login and user sync have run.
			String agentId = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.DING_TALK_AGENTID);
			String dingId = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.APP_IDENT_DINGID);
			String fullName = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.DING_TALK_FULLNAME);
			String shortName = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.DING_TALK_SHORTNAME);
			String tenantIdent = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_KEY);
			String retUrlOld = (String)WebGlobalVariable.getSession().getAttribute(DingTalkConstants.LOGIN_REDIRECT_URL);
			String retUrlNew = null;
			// retUrlNew is a decoded copy used only to decide the redirect; the session keeps the
			// encoded retUrlOld.
			if( !Strings.isNullOrEmpty(retUrlOld) ) retUrlNew = URLDecoder.decode(retUrlOld, "utf-8");
			
			// 获取用户ID,存储到Session登录中
			LoginInfo info = login.getLoginInfoByCode(tenantId, code);
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.USER_DING_ID, info.getUserId());
			
			//得到登录的凭证
			LoginService loginService=new LoginService();
			//得到登录所需要的authId
			LoginResponse loginResponse = loginService.login(info.getUserId());
			ServerError serverError = loginResponse.getError();
			// A server-side login error is turned into an exception, which the generic branch
			// shows as an alert. A null error counts as success.
			if(serverError!=null && serverError.hasErrored()){
				throw new Exception("登录失败:"+serverError.getErrorInfo());
			}
			// The authId is stored in the session before the user sync, which also receives it.
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.TENANT_IDENT_AUTHID, loginResponse.getAuthId());
			// The creater session takes the logged-in user, so its logon right sees him.
			Translation.syncUserInfo(WebGlobalVariable.getRequest(), WebGlobalVariable.getResponse(), loginResponse.getAuthId(), loginResponse.getUser());
			
			//将参数存储到Session中
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.TENANT_IDENT_ID, tenantId);
			// Writes back every value read at the start, so that after the login and sync steps
			// the session holds them under the same keys.
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.DING_TALK_AGENTID, agentId);
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.APP_IDENT_DINGID, dingId);
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.DING_TALK_FULLNAME, fullName);
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.DING_TALK_SHORTNAME, shortName);
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.TENANT_IDENT_KEY, tenantIdent);
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.USER_DING_ID, info.getUserId());
			WebGlobalVariable.getSession().setAttribute(DingTalkConstants.LOGIN_REDIRECT_URL, retUrlOld);
			
			 if( !Strings.isNullOrEmpty(retUrlNew) && isLocalUrl(retUrlNew) ){
				 result.setAction(FollowActions.FollowAction.redirect(retUrlNew));
			 }else{
				 result.setAction(FollowActions.FollowAction.redirect(path+"/creater/xml/list/!dingtalk/main"));
			 }
			
			result.setSuccess(true);
		}catch(DingTalkException e){
			result.setSuccess(false);
			result.setErrorMessage(e.getMessage());
			result.setAction(FollowActions.FollowAction.redirect(path+"/creater/xml/list/!dingtalk/auth"));
		}
		catch(Exception e){
			e.printStackTrace();
			result.setSuccess(false);
			result.setAction(FollowActions.FollowAction.alertThenClose("登录失败:"+e.getMessage()));
			result.setErrorMessage("登录失败:"+e.getMessage());
		}
		return OutputData.createDataNewObject(result);
	}

	private static boolean isLocalUrl(String url) {
		try {
			URI uri = new URI(url);
			// A scheme-relative form like "//host/x" has an authority, so it skips this shortcut
			// and goes to the host check.
			if (uri.getScheme() == null && uri.getRawAuthority() == null) {
				return true;
			}
			String host = uri.getHost();
			return host != null && host.equalsIgnoreCase(WebGlobalVariable.getRequest().getServerName());
		} catch (URISyntaxException e) {
			// An unparseable URL counts as non-local, which leads to the main-page redirect.
			return false;
		}
	}

}
