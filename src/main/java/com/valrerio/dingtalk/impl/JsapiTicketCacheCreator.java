/*
 * Cache creator registered under "_JsapiTicket". It makes one new, empty JsapiTicket for each
 * cache key and ignores both the key and any extra parameters.
 */
package com.valrerio.dingtalk.impl;

import com.valrerio.core.cache.BaseCacheItemCreator;
import com.valrerio.core.cache.ICacheItemCreator;
import com.valrerio.im.JsapiTicket;

public class JsapiTicketCacheCreator 
	extends BaseCacheItemCreator<JsapiTicket> {

	private static final String REG_NAME = "_JsapiTicket";

	public static ICacheItemCreator<JsapiTicket> Creator = new JsapiTicketCacheCreator();
	
	public JsapiTicketCacheCreator() {
		super(REG_NAME);
	}

	@Override
	public JsapiTicket create(String key, Object... para) {
		return new JsapiTicket();
	}
}
