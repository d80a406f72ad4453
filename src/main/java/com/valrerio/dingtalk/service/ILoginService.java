/*
 * Declares login-by-code endpoints. getLoginInfoByCode relies on the default access-token
 * handling. The two sso methods set useAccessToken to false and instead take either an
 * access_token or a corpid and corpsecret as plain parameters. The access_token string that
 * getSsoToken returns fits the access_token parameter of getAdminInfoByCode.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.AdminInfo;
import com.valrerio.dingtalk.model.LoginInfo;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "免登", createDate = "2016-08-28", author = "dev-a")
public interface ILoginService {
	@ApiMethod(uriPath = "/user/getuserinfo")
	LoginInfo getLoginInfoByCode(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "code") String code);

	@ApiMethod(uriPath = "/sso/getuserinfo", useAccessToken = false)
	AdminInfo getAdminInfoByCode(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "access_token") String accessToken, @ApiParam(paramName = "code") String code);

	@ApiMethod(uriPath = "/sso/gettoken", useAccessToken = false, resultJsonKey = "access_token")
	String getSsoToken(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "corpid") String corpId,
			@ApiParam(paramName = "corpsecret") String corpsecret);

}
