/*
 * Caches access tokens for DingTalk and WeChat corporate accounts and refreshes them when they
 * expire. The static getters fetch a per-tenant cache item from CacheManager. The instance then
 * checks its expiry time under a read lock; when the token has expired, it swaps to the write
 * lock, calls the remote connection service, and downgrades back to a read lock to return the
 * token. One static lock is shared by every instance, so a refresh for any tenant or secret blocks
 * token reads for all.
 */
package com.valrerio.im;

import com.valrerio.core.cache.CacheManager;
import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.DingTalkParam;
import com.valrerio.dingtalk.DingtalkConfiguration;
import com.valrerio.dingtalk.impl.DingTalkAccessTokenCacheCreator;
import com.valrerio.im.service.ICorpConnectionService;
import com.valrerio.wecrop.WeCorpConfiguration;
import com.valrerio.wecrop.WeCorpParam;
import com.valrerio.wecrop.impl.WeCorpAccessTokenCacheCreator;
import com.valrerio.wecrop.impl.WeCorpTokenList;

import java.util.Date;
import java.util.concurrent.locks.ReentrantReadWriteLock;

@AlwaysCache
public final class AccessToken extends BaseResult
{
	/**
	 * 钉钉access token在本地的有效时长，单位毫秒
	 */
	private static final long VALID_TIME = 6600 * 1000;

	private static final String NULL_KEY = "__dn__null";

	private static final ReentrantReadWriteLock rwl = new ReentrantReadWriteLock();

	@SimpleElement(localName = IMConst.ACCESS_TOKEN)
	private String token;

	@SimpleElement(namingRule = NamingRule.UnderLineLower)
	private int expiresIn;

	/**
	 * Epoch milliseconds after which the token is refetched; a new instance has zero here, so its
	 * first read always refreshes.
	 */
	private long expireTime;
	
	private void createDingtalkToken(String tenantId)
	{
		DingTalkParam param = DingtalkConfiguration.getParam(tenantId);
		ICorpConnectionService connService = IMUtil.getDingTalkService(ICorpConnectionService.class);
		AccessToken access = connService.getAccessToken(param.getCorpId(), param.getCorpSecret());
		
		this.token = access.token;
		// VALID_TIME is 6600 seconds, or 110 minutes, counted from the fetch; the expiresIn the
		// server returns is not used on this path.
		this.expireTime = new Date().getTime() + VALID_TIME;
	}
	
	private void createWeCorpToken(String tenantId, String secret)
	{
		WeCorpParam param = WeCorpConfiguration.getParam(tenantId);
		ICorpConnectionService connService = IMUtil.getWeCorpService(ICorpConnectionService.class);
		AccessToken access = connService.getAccessToken(param.getCorpId(), secret);
		
		this.token = access.token;
		this.expiresIn = access.expiresIn;
		// Stops 60 seconds early: an expiresIn of 7200 gives now plus 7140 seconds.
		this.expireTime = new Date().getTime() + ((this.expiresIn - 60) * 1000);
	}
	
	private String getDingTalkToken(String tenantId) 
	{
		long current = new Date().getTime();

		rwl.readLock().lock();
		if (current > expireTime) 
		{
			rwl.readLock().unlock();
			rwl.writeLock().lock();

			try 
			{
				createDingtalkToken(tenantId);
				// Taking the read lock before releasing the write lock keeps the token from being
				// replaced between the refresh and the return below.
				rwl.readLock().lock();
			} finally 
			{
				// If the refresh throws, only the write lock is released here, and the exception
				// leaves the method without reaching the read unlock below.
				rwl.writeLock().unlock();
			}
		}

		try 
		{
			return token;
		} finally 
		{
			rwl.readLock().unlock();
		}
	}
	
	private String getWeCorpToken(String tenantId, String secret) 
	{
		long current = new Date().getTime();

		rwl.readLock().lock();
		if (current > expireTime) 
		{
			rwl.readLock().unlock();
			rwl.writeLock().lock();

			try 
			{
				createWeCorpToken(tenantId, secret);
				rwl.readLock().lock();
			} finally 
			{
				rwl.writeLock().unlock();
			}
		}

		try 
		{
			return token;
		} finally 
		{
			rwl.readLock().unlock();
		}
	}
	
    /**
     * Gets the access token of the specified corporation account. The
     * access token can be acquired at any time a corporation account
     * access token is required.
     * 
     * 			专用于缓存钉钉企业号的AccessToken值。
     * 
     * @param tenantId	用于定义租户ID。
     * @return access token.
     */
    public static String getDingTalkAccessToken(String tenantId) 
    {
    	// 如果为空，则使用默认的缓存键值
    	if(tenantId == null)
    		tenantId = NULL_KEY;
    	
		AccessToken access = CacheManager.getItem(tenantId,DingTalkAccessTokenCacheCreator.Creator);
		
		// The substituted key is what getDingTalkToken passes on to DingtalkConfiguration, so the
		// parameter creator sees that key instead of null.
		return access.getDingTalkToken(tenantId);
    }
    
    /**
     * Gets the access token of the specified corporation account. The
     * access token can be acquired at any time a corporation account
     * access token is required.
     * 
     * 			专用于缓存微信企业号的AccessToken值。
     * 
     * @param tenantId	用于定义租户ID。
     * @param secret	当前访问使用的密钥。
     * @return access token.
     */
    public static String getWeCorpAccessToken(String tenantId, String secret) 
    {
    	// 如果为空，则使用默认的缓存键值
    	if(tenantId == null)
    		tenantId = NULL_KEY;
    	
    	WeCorpTokenList tokenList = CacheManager.getItem(tenantId,WeCorpAccessTokenCacheCreator.Creator);
		// The token object is looked up by secret in the tenant's cached list.
		AccessToken access = tokenList.getToken(secret);
		
		return access.getWeCorpToken(tenantId, secret);
    }
}
