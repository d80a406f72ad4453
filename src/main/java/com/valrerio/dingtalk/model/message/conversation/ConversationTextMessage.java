/*
 * Builds a text message for a conversation. BaseTextMessage receives the text, and this class
 * holds the sender and cid, checked with DataNewDebug.assertArgumentNull once the base constructor
 * has returned.
 */
package com.valrerio.dingtalk.model.message.conversation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseTextMessage;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.dingtalk.service.IMessageService;

/**
 * 发送企业会话文本消息
 */
public class ConversationTextMessage extends BaseTextMessage<MessageReceiver> {
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String cid;
    /**
     * Both ids are plain Strings, so passing cid first would compile but store them swapped.
     */
    public ConversationTextMessage(String sender, String cid, String text) {
        super(text);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        DataNewDebug.assertArgumentNull(cid, "cid", null);
        this.cid = cid;
        this.sender = sender;
    }
    public String getSender() {
        return this.sender;
    }
    public String getCid() {
        return this.cid;
    }
    /**
     * send delegates to sendToConversation with the tenant id and returns its MessageReceiver.
     */
    @Override
    protected MessageReceiver send(IMessageService messageService, String tenantId) {
        return messageService.sendToConversation(tenantId, this);
    }
}
