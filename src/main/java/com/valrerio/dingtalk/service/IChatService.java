/*
 * Declares chat endpoints. Create and update take a Chat as Content over POST, get reads one chat
 * by its id, and bind and unbind link a chat id to an agent id. The tenant id comes first in every
 * method. Where resultJsonKey is set, the method returns only that key of the reply instead of a
 * whole result object; createChat, for example, returns the chatid value as a String.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.Chat;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "会话相关", createDate = "2016-08-16", author = "dev-a")
public interface IChatService {

	@ApiMethod(uriPath = "/chat/create", method = HttpMethod.Post, resultJsonKey = "chatid")
	String createChat(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) Chat chat);

	@ApiMethod(uriPath = "/chat/update", method = HttpMethod.Post)
	BaseResult updateChat(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) Chat chat);

	/**
	 * Returns the object found under chat_info rather than the top-level reply.
	 */
	@ApiMethod(uriPath = "/chat/get", resultJsonKey = "chat_info")
	Chat getChat(@ApiParam(location = ParamLocation.TenantId) String tenantId, @ApiParam(paramName = "chatid") String chatId);

	@ApiMethod(uriPath = "/chat/bind")
	BaseResult bindChatAndAgent(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "chatid") String chatId, @ApiParam(paramName = "agentid") String agentId);

	@ApiMethod(uriPath = "/chat/unbind")
	BaseResult unbindChatAndAgent(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(paramName = "chatid") String chatId, @ApiParam(paramName = "agentid") String agentId);

}
