/*
 * Cache item creator registered under a fixed name. Its create method ignores the tenant and the
 * extra arguments and returns an empty AccessToken; that token's expiry time starts at zero, so
 * the first getDingTalkAccessToken call for a tenant fetches a real token.
 */
package com.valrerio.dingtalk.impl;

import com.valrerio.core.cache.BaseCacheItemCreator;
import com.valrerio.core.cache.ICacheItemCreator;
import com.valrerio.im.AccessToken;

public class DingTalkAccessTokenCacheCreator extends BaseCacheItemCreator<AccessToken>
{
	/**
	 * 缓存名称
	 */
	private static final String REG_NAME="_DingTalk_AccessToken";
	
	/**
	 * 缓存项的构建器
	 */
	public static ICacheItemCreator<AccessToken> Creator = new DingTalkAccessTokenCacheCreator();
	
	/**
	 * Private, so the public Creator field holds the only instance.
	 */
	private DingTalkAccessTokenCacheCreator()
	{
		super(REG_NAME);
	}

	@Override
	public AccessToken create(String tenantId, Object ... objectList)
	{
		return new AccessToken();
	}
}
