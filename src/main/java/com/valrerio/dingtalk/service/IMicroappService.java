/*
 * Declares microapp endpoints, each a POST with its argument as Content. createMicroapp returns
 * only the agentid key, as a Long. Reading and setting visible scopes both use AppVisibleScopes,
 * once as the result and once as the request.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.AgentIdCondition;
import com.valrerio.dingtalk.model.AppVisibleScopes;
import com.valrerio.dingtalk.model.Microapp;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "微应用相关", createDate = "2016-08-16", author = "dev-a")
public interface IMicroappService {
	@ApiMethod(uriPath = "/microapp/create", method = HttpMethod.Post, resultJsonKey = "agentid")
	Long createMicroapp(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) Microapp microapp);

	/**
	 * Although it only reads scopes, it POSTs an AgentIdCondition instead of passing a named query
	 * parameter.
	 */
	@ApiMethod(uriPath = "/microapp/visible_scopes", method = HttpMethod.Post)
	AppVisibleScopes getMicroappVisibleScopes(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) AgentIdCondition agentIdCondition);

	@ApiMethod(uriPath = "/microapp/set_visible_scopes", method = HttpMethod.Post)
	BaseResult setMicroappVisibleScopes(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) AppVisibleScopes appVisibleScopes);
}
