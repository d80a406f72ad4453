/*
 * Caches a JSAPI ticket with its local expiry time and refetches it through a caller-supplied
 * service once that time has passed.
 */
package com.valrerio.im;

import com.valrerio.core.cache.annotation.AlwaysCache;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.im.service.IJsapiService;

import java.util.Date;

/**
 * 包含钉钉JS API访问使用的JsapiTicket。
 *
 */
@AlwaysCache
public class JsapiTicket extends BaseResult
{
	/**
	 * 用于指定null租户ID时的缓存键值
	 */
	public static final String NULL_KEY = "__dn__null";
	
	/**
	 * JSAPI使用的Ticket
	 */
	@SimpleElement(namingRule=NamingRule.Camel, order=30)
	private String ticket;

	/**
	 * Ticket的过期时限，单位秒
	 */
	@SimpleElement(localName="expires_in", order=40)
	private int expiresIn;

	/**
	 * Epoch milliseconds; zero on a new instance, so the first getTicket always fetches.
	 */
	private long expireTime;
	
	public interface IServiceCreator
	{
		IJsapiService createService();
	}
	
	private synchronized void createToken(String tenantId, IServiceCreator creator)
	{
		IJsapiService service = creator.createService();
		JsapiTicket jsTicket = service.getJsapiTicket(tenantId);
		
		this.ticket = jsTicket.ticket;
		// Ends 60 seconds before the server's limit: an expires_in of 7200 gives now plus 7140
		// seconds.
		this.expireTime = new Date().getTime() + ((jsTicket.expiresIn - 60) * 1000);
	}
	
	public String getTicket(String tenantId, IServiceCreator creator)
	{
		long current = new Date().getTime();

		// The unexpired path returns without taking the lock that createToken holds.
		if (current <= expireTime)
		{
			return ticket;
		}
		
		createToken(tenantId, creator);
		
		return ticket;
	}
}
