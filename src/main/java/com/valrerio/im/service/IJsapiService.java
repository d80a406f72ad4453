/*
 * Declares the jsapi ticket call for both platforms.
 */
package com.valrerio.im.service;

import com.valrerio.im.JsapiTicket;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;
import com.valrerio.im.annotation.WeCorpService;

@DingTalkService(createDate = "2016-08-16", description = "获取jsapi_ticket", author = "DEV")
@WeCorpService(createDate = "2016-08-16", description = "获取jsapi_ticket", author = "DEV")
public interface IJsapiService {

	/**
	 * This method sets no useAccessToken value. The tenant id is bound through
	 * ParamLocation.TenantId rather than through a named parameter.
	 */
	@ApiMethod(uriPath = "/get_jsapi_ticket")
	JsapiTicket getJsapiTicket(@ApiParam(location = ParamLocation.TenantId) String tenantId);
}
