/*
 * Produces the signed settings the front page needs to configure the embedded DingTalk SDK.
 * doAction takes MicroAppName and url from the query string and builds a JsapiResult for the
 * session's tenant. It returns that result serialized as JSON in the result content. Any failure
 * returns an alert that closes the page.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.dingtalk.JsapiResult;

import java.net.URLDecoder;

/**
 * 该Source用于在前台页面进行钉钉内嵌SDK配置时需要完成的签名工作，
 * 需提交参数 MicroAppName 和 url
 */
@Source(
		regName = "dingTalkLinkInSource",
		author = "devuser",
		createDate = "2017-03-17",
		description = "获取前台免登必要的参数"
	)
public class DingTalkLinkInSource implements ISource {

	@Override
	public OutputData doAction(IInputData input) {
		LoginResult result=new LoginResult();
		try{
			String microAppName = input.getQueryString().apply("MicroAppName");
			// The url is decoded as UTF-8 before the empty check, so both the check and
			// JsapiResult see the decoded form.
			String url = URLDecoder.decode(input.getQueryString().apply("url"), "utf-8");
			DataNewDebug.assertArgumentNullOrEmpty(microAppName, "MicroAppName", this);
			DataNewDebug.assertArgumentNullOrEmpty(url, "url", this);

			// The tenant comes from the session, not the request, so it is whatever an earlier
			// login step stored there.
			String tenantId = ObjectUtil.value(WebGlobalVariable.getSession().getAttribute(DingTalkConstants.TENANT_IDENT_ID),String.class);
			JsapiResult res = new JsapiResult(tenantId, microAppName, url);
			result.setSuccess(true);
			result.setContent(ObjectUtil.writeJson(res));
			return OutputData.createDataNewObject(result);
		}catch(Exception e){
			e.printStackTrace();
			result.setSuccess(false);
			result.setErrorMessage("登录失败:"+e.getMessage());
			result.setAction(FollowActions.FollowAction.alertThenClose("登陆时发生错误，请联系管理员解决"));
			return OutputData.createDataNewObject(result);
		}
	}

}
