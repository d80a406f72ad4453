/*
 * Registers the per-tenant cache named _WeCorp_AccessToken, whose items start as an empty
 * WeCorpTokenList. The constructor is private, so outside code reaches it through the single
 * Creator instance.
 */
package com.valrerio.wecrop.impl;

import com.valrerio.core.cache.BaseCacheItemCreator;
import com.valrerio.core.cache.ICacheItemCreator;

public class WeCorpAccessTokenCacheCreator extends BaseCacheItemCreator<WeCorpTokenList>
{
	/**
	 * 缓存名称
	 */
	private static final String REG_NAME = "_WeCorp_AccessToken";

	/**
	 * 缓存项的构建器
	 */
	public static final ICacheItemCreator<WeCorpTokenList> Creator = new WeCorpAccessTokenCacheCreator();

	private WeCorpAccessTokenCacheCreator()
	{
		super(REG_NAME);
	}

	@Override
	public WeCorpTokenList create(String tenantId, Object... objectList)
	{
		return new WeCorpTokenList();
	}
}
