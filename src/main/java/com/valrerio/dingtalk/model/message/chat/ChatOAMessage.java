/*
 * Builds an OA message for a group chat. The url, header background colour, header text and
 * OAContentBody go to BaseOAMessage, and this class adds the chat id and sender. Unlike the
 * file-based chat messages, it has only one constructor and takes no file or stream.
 */
package com.valrerio.dingtalk.model.message.chat;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseOAMessage;
import com.valrerio.dingtalk.model.message.OAContentBody;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;

/**
 * 发送群聊 OA 消息
 */
public class ChatOAMessage extends BaseOAMessage<BaseResult> {
    @SimpleElement(namingRule = NamingRule.Lower)
    private String chatId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    public ChatOAMessage(String chatId, String sender, String messageUrl, String headBgcolor, String headText,
                       OAContentBody body) {
        super(messageUrl, headBgcolor, headText, body);
        DataNewDebug.assertArgumentNull(chatId, "chatId", null);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        this.chatId = chatId;
        this.sender = sender;
    }
    public String getChatId() {
        return chatId;
    }
    public String getSender() {
        return sender;
    }
    /**
     * Passes this object and tenantId to sendToChat and returns its BaseResult, which is also the
     * type argument of BaseOAMessage.
     */
    @Override
    protected BaseResult send(IMessageService messageService, String tenantId) {
        return messageService.sendToChat(tenantId, this);
    }
}
