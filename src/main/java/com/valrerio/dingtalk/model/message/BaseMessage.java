/*
 * Root of the message hierarchy: it holds the message type for serialization and turns the public
 * send(tenantId) into a call on the subclass's send(service, tenantId), passing the messaging
 * service looked up through IMUtil.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.LowerEnumTypeConverter;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;
import com.valrerio.im.IMUtil;

public abstract class BaseMessage<T extends BaseResult> implements IMessageSender<T> {
	@TypeConverter(value = LowerEnumTypeConverter.class, useObjectType = true)
	@SimpleElement(namingRule = NamingRule.Camel)
	protected MessageType msgtype;

	protected BaseMessage(MessageType msgtype) {
		this.msgtype = msgtype;
	}

	public MessageType getMsgtype() {
		return msgtype;
	}

	protected abstract T send(IMessageService service, String tenantId);

	@Override
	public T send(String tenantId) {
		// Looked up on every call; the message caches nothing.
		IMessageService service = IMUtil.getDingTalkService(IMessageService.class);
		return send(service, tenantId);
	}
}
