/*
 * Holds one process-wide IDingTalkParamCreator and asks it for a tenant's DingTalkParam on each
 * getParam call. No result is kept here, so any caching is up to the creator.
 */
package com.valrerio.dingtalk;

import com.valrerio.core.sys.DataNewDebug;

/**
 * 获取钉钉访问参数。
 */
public class DingtalkConfiguration
{
	private static IDingTalkParamCreator creator = null;
	
	/**
	 * 获取钉钉访问参数。
	 * @param tenantId 用于定义租户ID。
	 * @return DingtalkParam对象
	 */
	public static DingTalkParam getParam(String tenantId)
	{
		DataNewDebug.assertNotNull(creator, "没有设置DingTalkParamCreator，无法获取相应参数", null);
		
		return creator.create(tenantId);
	}

	/**
	 * 设置钉钉访问参数的创建器，仅首次设置的非空创建器生效。
	 * @param creator 钉钉访问参数的创建器
	 */
	public static synchronized void setParamCreator(IDingTalkParamCreator creator)
	{
		// Once a creator is stored, later calls are ignored, and null never fills the empty slot.
		if (DingtalkConfiguration.creator == null) {
			if(creator != null)
				DingtalkConfiguration.creator = creator;
		}
	}
}
