package com.valrerio.wecrop.impl;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.im.AccessToken;

import java.util.HashMap;

/**
 * The WeCorp access tokens of one tenant, one per secret.
 */
@AlwaysCache
public class WeCorpTokenList
{
	/**
	 * Keyed by secret. It is only touched inside getToken, under this object's lock.
	 */
	private final HashMap<String, AccessToken> tokens = new HashMap<String, AccessToken>();

	/**
	 * The token of the secret; a new one (expired, so fetched on first use) when there is none yet.
	 */
	public synchronized AccessToken getToken(String secret)
	{
		AccessToken token = tokens.get(secret);
		if (token == null)
		{
			token = new AccessToken();
			tokens.put(secret, token);
		}
		return token;
	}
}
