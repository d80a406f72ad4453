/*
 * Supplies DingTalk's base URL, access token and token parameter name to IPlatformService callers
 * through the single Service instance. Tokens come from the per-tenant cache in AccessToken.
 */
package com.valrerio.dingtalk.impl;

import com.valrerio.im.AccessToken;
import com.valrerio.im.IMConst;
import com.valrerio.im.IPlatformService;

/**
 * 基于钉钉平台的服务接口实现。
 */
public class DingTalkPlatformService implements IPlatformService
{
	/**
	 * 钉钉平台服务的实例
	 */
	public static final IPlatformService Service = new DingTalkPlatformService();

	/**
	 * 设置项：钉钉API的BaseUrl（系统属性），未设置时使用IMConst.BASE_DINGTALK_URL
	 */
	public static final String BASE_URL_PROPERTY = "dingtalk.baseUrl";
	
	private DingTalkPlatformService()
	{
		
	}

	@Override
	public String getBaseUrl()
	{
		// Read on each call, so setting the system property at runtime changes the URL used by
		// later requests.
		return System.getProperty(BASE_URL_PROPERTY, IMConst.BASE_DINGTALK_URL);
	}

	@Override
	public String getAccessToken(String tenantId, String unused)
	{
		// The second argument is ignored; DingTalk tokens depend only on the tenant.
		return AccessToken.getDingTalkAccessToken(tenantId);
	}

	@Override
	public String getAccessTokenName()
	{
		return IMConst.ACCESS_TOKEN;
	}

}
