package com.valrerio.im;

/*
 * API平台服务接口，规范了不同的API平台服务使用相同的方式发送消息的实现。 
 */
public interface IPlatformService 
{
	/**
	 * 获得当前平台服务访问使用的BaseUrl
	 * @return Base url
	 */
	String getBaseUrl();
	
	/**
	 * 获得当前平台服务使用的access token
	 * 
	 * @param tenantId 用于定义租户ID。
	 * @param nonUsedString		某些实现接口无需使用该参数，可使用null
	 * @return Access token
	 */
	String getAccessToken(String tenantId, String nonUsedString);
	
	/**
	 * 获得当前平台服务使用的Access Token名称。
	 * @return Access Token名称
	 */
	String getAccessTokenName();
}
