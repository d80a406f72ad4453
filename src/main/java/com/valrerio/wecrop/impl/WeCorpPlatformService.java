package com.valrerio.wecrop.impl;

import com.valrerio.im.AccessToken;
import com.valrerio.im.IMConst;
import com.valrerio.im.IPlatformService;
import com.valrerio.wecrop.WeCorpConfiguration;
import com.valrerio.wecrop.WeCorpParam;
import com.google.common.base.Strings;

/**
 * 基于微信企业号平台的服务接口实现。
 */
public class WeCorpPlatformService implements IPlatformService
{
	/**
	 * 设置项：微信企业号API的BaseUrl（系统属性），未设置时使用IMConst.BASE_WECORP_URL
	 */
	public static final String BASE_URL_PROPERTY = "wecorp.baseUrl";

	/**
	 * 微信企业号平台服务的实例
	 */
	public static final IPlatformService Service = new WeCorpPlatformService();

	/**
	 * Private, so Service is the only instance.
	 */
	private WeCorpPlatformService()
	{
	}

	@Override
	public String getBaseUrl()
	{
		// The property is read on every call, so a changed value applies to later calls.
		return System.getProperty(BASE_URL_PROPERTY, IMConst.BASE_WECORP_URL);
	}

	/**
	 * Each secret has its own token: an ApiMethod without extension uses the corp secret, one with
	 * an extension the chat secret.
	 */
	@Override
	public String getAccessToken(String tenantId, String extension)
	{
		WeCorpParam param = WeCorpConfiguration.getParam(tenantId);
		// Null and empty extension both select the corp secret.
		String secret = Strings.isNullOrEmpty(extension) ? param.getCorpSecret() : param.getChatSecret();
		return AccessToken.getWeCorpAccessToken(tenantId, secret);
	}

	@Override
	public String getAccessTokenName()
	{
		return IMConst.ACCESS_TOKEN;
	}
}
