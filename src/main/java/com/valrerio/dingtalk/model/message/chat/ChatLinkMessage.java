/*
 * Builds a link message for a group chat. The link's url, title and text, plus a file or a named
 * stream, go to BaseLinkMessage. This class adds the chat id and sender, which are checked after
 * the base constructor returns. send forwards the object with a tenant id to sendToChat.
 */
package com.valrerio.dingtalk.model.message.chat;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseLinkMessage;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

/**
 * 发送群聊链接消息
 */
public class ChatLinkMessage extends BaseLinkMessage<BaseResult> {
    @SimpleElement(namingRule = NamingRule.Lower)
    private String chatId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    public ChatLinkMessage(String chatId, String sender, File file, String messageUrl, String title, String text) {
        super(file, messageUrl, title, text);
        DataNewDebug.assertArgumentNull(chatId, "chatId", null);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        this.chatId = chatId;
        this.sender = sender;
    }
    /**
     * This constructor takes seven arguments, with fileName before fileStream. BaseLinkMessage
     * gets (fileStream, fileName, messageUrl, title, text), so keep that order when editing.
     */
    public ChatLinkMessage(String chatId, String sender, String fileName, InputStream fileStream, String messageUrl, String title, String text) {
        super(fileStream, fileName, messageUrl, title, text);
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
     * The BaseResult from sendToChat is returned unchanged.
     */
    @Override
    protected BaseResult send(IMessageService messageService, String tenantId) {
        return messageService.sendToChat(tenantId, this);
    }
}
