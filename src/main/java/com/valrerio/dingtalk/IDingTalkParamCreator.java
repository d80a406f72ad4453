package com.valrerio.dingtalk;

/**
 * 钉钉配置信息创建器接口。
 * 
 * 由业务系统提供，根据租户ID创建对应的钉钉配置信息。
 */
public interface IDingTalkParamCreator 
{
	/**
	 * 根据租户ID创建对应的钉钉配置信息。
	 * @param tenantId 用于定义租户ID。
	 * @return DingTalkParam对象
	 */
	DingTalkParam create(String tenantId);
}
