/*
 * Holds the DingTalk and WeChat corporate API base URLs and the access token parameter name; the
 * private constructor prevents instances.
 */
package com.valrerio.im;

/*
 * 网络访问中使用的所有常量值的定义
 */
public final class IMConst
{
	/**
	 * 钉钉访问使用的BaseUrl
	 */
	public static final String BASE_DINGTALK_URL = "https://oapi.dingtalk.com";
	
	/**
	 * 微信企业号访问使用的BaseUrl
	 */
	public static final String BASE_WECORP_URL = "https://qyapi.weixin.qq.com/cgi-bin";
	
	/**
	 * 获取AccessToken使用的参数名
	 */
	public static final String ACCESS_TOKEN = "access_token";
	
	private IMConst()
	{
		
	}
}
