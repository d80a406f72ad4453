/*
 * Declares the account endpoints, and all four set useAccessToken to false, so none uses the
 * default access token. getToken returns the access_token key for an app id and secret. That
 * string is then passed as access_token to getPersistentCode and getSnsToken, which also POST a
 * TmpAuthCode or an SnsTokenParams as Content. getUserInfo takes an sns_token instead.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.PersistentResult;
import com.valrerio.dingtalk.model.SnsToken;
import com.valrerio.dingtalk.model.SnsTokenParams;
import com.valrerio.dingtalk.model.SnsUserInfo;
import com.valrerio.dingtalk.model.TmpAuthCode;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "普通钉钉用户账号开放", createDate = "2016-08-28", author = "dev-a")
public interface ISnsService {

	@ApiMethod(uriPath = "/sns/gettoken", resultJsonKey = "access_token", useAccessToken = false)
	String getToken(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "appid") String appId,
			@ApiParam(paramName = "appsecret") String appSecret);

	@ApiMethod(uriPath = "/sns/get_persistent_code", useAccessToken = false, method = HttpMethod.Post)
	PersistentResult getPersistentCode(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "access_token") String accessToken,
			@ApiParam(location = ParamLocation.Content) TmpAuthCode tmpAuthCode);

	@ApiMethod(uriPath = "/sns/get_sns_token", useAccessToken = false, method = HttpMethod.Post)
	SnsToken getSnsToken(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "access_token") String accessToken,
			@ApiParam(location = ParamLocation.Content) SnsTokenParams snsTokenParams);

	/**
	 * Unlike the two POSTs above, it takes no access_token, only an sns_token as a named
	 * parameter.
	 */
	@ApiMethod(uriPath = "/sns/getuserinfo", useAccessToken = false)
	SnsUserInfo getUserInfo(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "sns_token") String snsToken);

}
