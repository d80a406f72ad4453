/*
 * Returns a tenant's JS API ticket from a per-tenant cache entry. CREATOR supplies the DingTalk
 * service the ticket uses to get its value.
 */
package com.valrerio.dingtalk.impl;

import com.valrerio.core.cache.CacheManager;
import com.valrerio.im.IMUtil;
import com.valrerio.im.JsapiTicket;
import com.valrerio.im.service.IJsapiService;

public final class DingTalkUtil {
	
	private DingTalkUtil() {}
	
	public static class DingTalkCreator implements JsapiTicket.IServiceCreator {
		@Override
		public IJsapiService createService() {
			return IMUtil.getDingTalkService(IJsapiService.class);
		}
	}
	
	private static final JsapiTicket.IServiceCreator CREATOR = new DingTalkCreator();
	
	public static String getJsTicket(String tenantId) {
		if (tenantId == null) {
			// A null tenant maps to one fixed cache key, so all null-tenant calls share a single
			// ticket.
			tenantId = "__dn__null";
		}
		
		JsapiTicket ticket = CacheManager.getItem(tenantId, JsapiTicketCacheCreator.Creator);
		return ticket.getTicket(tenantId, CREATOR);
	}
}
