/*
 * Builds an image message for a group chat. The image, either a File or a stream plus its file
 * name, goes to BaseImageMessage, and this class adds the target chat id and the sender. send
 * hands the object and a tenant id to sendToChat on the message service.
 */
package com.valrerio.dingtalk.model.message.chat;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseImageMessage;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

/**
 * 发送群聊图片消息
 */
public class ChatImageMessage extends BaseImageMessage<BaseResult> {
    @SimpleElement(namingRule = NamingRule.Lower)
    private String chatId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    public ChatImageMessage(String chatId, String sender, File file) {
        super(file);
        DataNewDebug.assertArgumentNull(chatId, "chatId", null);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        this.chatId = chatId;
        this.sender = sender;
    }
    /**
     * Note the argument swap: fileName comes before fileStream here but after it in the call to
     * BaseImageMessage.
     */
    public ChatImageMessage(String chatId, String sender, String fileName, InputStream fileStream) {
        super(fileStream, fileName);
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
     * Returns the service's BaseResult as is, matching the type argument given to
     * BaseImageMessage.
     */
    @Override
    protected BaseResult send(IMessageService messageService, String tenantId) {
        return messageService.sendToChat(tenantId, this);
    }
}
