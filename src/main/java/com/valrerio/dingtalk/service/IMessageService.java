/*
 * Declares four POST endpoints for messages. The three send methods each take a BaseMessage of any
 * payload type as Content and differ in uriPath and return type. A conversation send yields a
 * MessageReceiver, a chat send a BaseResult, and a corp send a CorpMessageResult.
 * getCropMessageStatus takes a MessageId in the same Content slot and returns a CorpMessageStatus.
 */
package com.valrerio.dingtalk.service;

import com.valrerio.dingtalk.model.message.BaseMessage;
import com.valrerio.dingtalk.model.message.CorpMessageResult;
import com.valrerio.dingtalk.model.message.CorpMessageStatus;
import com.valrerio.dingtalk.model.message.MessageId;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.im.BaseResult;
import com.valrerio.im.HttpMethod;
import com.valrerio.im.ParamLocation;
import com.valrerio.im.annotation.ApiMethod;
import com.valrerio.im.annotation.ApiParam;
import com.valrerio.im.annotation.DingTalkService;

@DingTalkService(description = "消息", createDate = "2016-08-19", author = "dev-a")
public interface IMessageService {

	@ApiMethod(uriPath = "/message/send_to_conversation", method = HttpMethod.Post)
	MessageReceiver sendToConversation(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) BaseMessage<?> message);

	/**
	 * Its path sits under /chat rather than /message, though it takes the same BaseMessage
	 * argument as the other sends.
	 */
	@ApiMethod(uriPath = "/chat/send", method = HttpMethod.Post)
	BaseResult sendToChat(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) BaseMessage<?> message);

	@ApiMethod(uriPath = "/message/send", method = HttpMethod.Post)
	CorpMessageResult sendToCorp(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) BaseMessage<?> message);

	@ApiMethod(uriPath = "/message/list_message_status", method = HttpMethod.Post)
	CorpMessageStatus getCropMessageStatus(@ApiParam(location = ParamLocation.TenantId) String tenantId,
			@ApiParam(location = ParamLocation.Content) MessageId messageId);
}
