/*
 * Builds a file message for a group chat. The file, given as a File or as a named stream, goes to
 * BaseFileMessage, and this class adds the chat id and sender. Calling send passes the whole
 * object and a tenant id to the message service's sendToChat.
 */
package com.valrerio.dingtalk.model.message.chat;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseFileMessage;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

/**
 * 发送群聊文件消息
 */
public class ChatFileMessage extends BaseFileMessage<BaseResult> {
    @SimpleElement(namingRule = NamingRule.Lower)
    private String chatId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    /**
     * super(file) must run first in Java, so the base class handles the file before chatId and
     * sender are checked.
     */
    public ChatFileMessage(String chatId, String sender, File file) {
        super(file);
        DataNewDebug.assertArgumentNull(chatId, "chatId", null);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        this.chatId = chatId;
        this.sender = sender;
    }
    public ChatFileMessage(String chatId, String sender, String fileName, InputStream fileStream) {
        // The signature takes fileName before fileStream, but the base class receives them as
        // (fileStream, fileName).
        super(fileStream, fileName);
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
    @Override
    protected BaseResult send(IMessageService messageService, String tenantId) {
        return messageService.sendToChat(tenantId, this);
    }
}
