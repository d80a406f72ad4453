/*
 * Builds an OA message for a conversation. The url, header background colour, header text and
 * OAContentBody go to BaseOAMessage, while this class keeps the sender and cid. It has a single
 * constructor and takes no file or stream.
 */
package com.valrerio.dingtalk.model.message.conversation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseOAMessage;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.dingtalk.model.message.OAContentBody;
import com.valrerio.dingtalk.service.IMessageService;

/**
 * 发送企业会话 OA 消息
 */
public class ConversationOAMessage extends BaseOAMessage<MessageReceiver> {
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String cid;
    public ConversationOAMessage(String sender, String cid, String messageUrl, String headBgcolor, String headText,
                       OAContentBody body) {
        super(messageUrl, headBgcolor, headText, body);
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
     * Hands this message and tenantId to sendToConversation and returns the MessageReceiver
     * unchanged; that type is also BaseOAMessage's type argument.
     */
    @Override
    protected MessageReceiver send(IMessageService messageService, String tenantId) {
        return messageService.sendToConversation(tenantId, this);
    }
}
