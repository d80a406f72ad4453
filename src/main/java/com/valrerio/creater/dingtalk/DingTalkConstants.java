package com.valrerio.creater.dingtalk;

/**
 * 钉钉常用的常量控制类
 */
public class DingTalkConstants {

    /**
     * 租户信息用户在Session中保存ShortName值的Key
     */
    public static final String TENANT_IDENT_KEY = "tenantIdent";
    /**
     * 租户信息用于在Session中保存TenantId值的Key
     */
    public static final String TENANT_IDENT_ID = "tenantId";

    /**
     * 租户信息用户在Session中保存Function值的Key
     */
    public static final String FUNCTION_IDENT_KEY = "function";

    /**
     * 租户信息用于在Session中保存AuthId值的Key
     */
    public static final String TENANT_IDENT_AUTHID = "authId";

    /**
     * 租户信息用于在Session中保存AgentId值的Key
     */
    public static final String APP_IDENT_AGENTID = "agentId";

    /**
     * 钉钉配置文件Corpid字符串值
     */
    public static final String DING_TALK_CORPID = "dingtalk-corpid";

    /**
     * 钉钉配置文件CorpSecret字符串值
     */
    public static final String DING_TALK_CORPSECRET = "dingtalk-corpsecret";

    /**
     * 钉钉配置文件SsoSecret字符串值
     */
    public static final String DING_TALK_SSOSECRET = "dingtalk-ssoSecret";
    /*
     * 钉钉配置文件应用AgentId字符串值
     */
    public static final String DING_TALK_AGENTID = "dingtalk-agentId";

    /**
     * 钉钉配置文件应用FullName字符串值
     */
    public static final String DING_TALK_FULLNAME = "dingtalk-fullName";

    /**
     * 钉钉配置文件应用ShortName字符串值
     */
    public static final String DING_TALK_SHORTNAME = "dingtalk-shortName";
}
