/*
 * Collects the string keys that the DingTalk sources use for session attributes and query
 * parameters. Some keys serve both roles: tenantIdent and retUrl are session keys and also
 * parameter names in the welcome URL. The agent id is stored under dingtalk-agentId in the session
 * but sent as agentId in URLs, so those two constants are not interchangeable.
 */
package com.valrerio.translation.dingtalk;

/**
 * Holds only static constants and has no instance state.
 */
public class DingTalkConstants {
	
	/**
	 * 钉钉用户信息在Session中的key
	 */
	public static final String DING_TALK_USER_INFO = "dingtalkUserInfo"; 
	
	/**
	 * 企业标识Key
	 */
	public static final String TENANT_IDENT_KEY = "tenantIdent";
	
	/**
	 * 企业Id
	 */
	public static final String TENANT_IDENT_ID = "tenantId";
	
	/**
	 * 功能标识key
	 */
	public static final String FUNCTION_IDENT_KEY = "function";
	
	/**
	 * 业务方法在 Session 中的 key
	 */
	public static final String TENANT_IDENT_AUTHID = "authId";
	
	/**
	 * 应用标识AgentId
	 */
	public static final String APP_IDENT_AGENTID = "agentId";
	
	/**
	 * 登录重定向URLkey
	 */
	public static final String LOGIN_REDIRECT_URL = "retUrl";
	
	/**
	 * 应用标识Id
	 */
	public static final String APP_IDENT_DINGID = "dingId"; 
	
	/**
	 * 用户钉钉Id
	 */
	public static final String USER_DING_ID = "userDingId";
	
	/**
	 * 钉钉 CorpId 名称 
	 */
	public static final String DING_TALK_CORPID = "dingtalk-corpid";
	
	/**
	 * 钉钉 Corpsecret 名称
	 */
	public static final String DING_TALK_CORPSECRET = "dingtalk-corpsecret";
	
	/**
	 * 钉钉应用免登陆密钥名称 
	 */
	public static final String DING_TALK_SSOSECRET = "dingtalk-ssoSecret";
	
	/**
	 * 钉钉AgentId Key
	 */
	public static final String DING_TALK_AGENTID = "dingtalk-agentId";
	
	/**
	 * 钉钉Fullname key
	 */
	public static final String DING_TALK_FULLNAME = "dingtalk-fullName";
	
	/**
	 * 钉钉Shortname key
	 */
	public static final String DING_TALK_SHORTNAME = "dingtalk-shortName";

}
