/*
 * Builds a plain text message for a group chat. BaseTextMessage takes the text, and this class
 * adds the chat id and sender, both checked by DataNewDebug.assertArgumentNull after the base
 * constructor runs.
 */
package com.valrerio.dingtalk.model.message.chat;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseTextMessage;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;

/**
 * 发送群聊文本消息
 */
public class ChatTextMessage extends BaseTextMessage<BaseResult> {
    @SimpleElement(namingRule = NamingRule.Lower)
    private String chatId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;

    public ChatTextMessage(String chatId, String sender, String text) {
        super(text);
        DataNewDebug.assertArgumentNull(chatId, "chatId", null);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        this.chatId = chatId;
        this.sender = sender;
    }
    public String getChatId() {
        return this.chatId;
    }
    public String getSender() {
        return this.sender;
    }
    /**
     * send hands this message and tenantId to sendToChat and returns the service's BaseResult as
     * is.
     */
    @Override
    protected BaseResult send(IMessageService messageService, String tenantId) {
        return messageService.sendToChat(tenantId, this);
    }
}
