/*
 * Declares the call that obtains an access token. It is marked with both DingTalkService and
 * WeCorpService, so either platform's proxy can expose it.
 */
package com.valrerio.im.service;

import com.valrerio.im.AccessToken;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;
import com.valrerio.im.annotation.WeCorpService;

/**
 * 
 * @description 建立连接，用于获取access token
 * @classname ICorpConnectionService
 */
@DingTalkService(author = "DEV", createDate = "2016-08-09", description = "建立连接服务")
@WeCorpService(author = "DEV", createDate = "2016-08-09", description = "建立连接服务")
public interface ICorpConnectionService {

	/**
	 * This call is sent without an access token. Its arguments go out under the parameter names
	 * corpid and corpsecret.
	 */
	@ApiMethod(uriPath = "/gettoken", useAccessToken = false)
	AccessToken getAccessToken(@ApiParam(paramName = "corpid") String corpId,
			@ApiParam(paramName = "corpsecret") String corpSecret);
}
