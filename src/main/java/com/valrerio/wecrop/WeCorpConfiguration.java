/*
 * Static holder of the single tenant parameter creator; getParam delegates each tenant lookup to
 * it.
 */
package com.valrerio.wecrop;

import com.valrerio.core.sys.DataNewDebug;

public class WeCorpConfiguration {

	public static WeCorpParam getParam(String tenantId) {
		DataNewDebug.assertNotNull(creator, "没有设置DingTalkParamCreator，无法获取相应参数", null);
		return creator.create(tenantId);
	}

	/**
	 * The creator is set once: the first non-null one stays, and later ones or null are ignored.
	 */
	public synchronized static void setParamCreator(IWeCorpParamCreator creator) {
		if (WeCorpConfiguration.creator == null && creator != null) {
			WeCorpConfiguration.creator = creator;
		}
	}

	private static IWeCorpParamCreator creator;
}
