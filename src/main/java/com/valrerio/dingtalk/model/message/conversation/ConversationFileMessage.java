/*
 * Builds a file message for a conversation, with a sender and a cid. The file goes to
 * BaseFileMessage, and sender and cid are checked and stored here. send returns a MessageReceiver
 * from the service's sendToConversation, not the BaseResult that the chat messages get.
 */
package com.valrerio.dingtalk.model.message.conversation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseFileMessage;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;

/**
 * 发送企业会话文件消息
 */
public class ConversationFileMessage extends BaseFileMessage<MessageReceiver> {

    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String cid;

    /**
     * The argument order is sender then cid, the reverse of chatId then sender in the chat
     * classes. Both are plain Strings, so a swap would not be caught at compile time.
     */
    public ConversationFileMessage(String sender, String cid, File file) {
        super(file);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        DataNewDebug.assertArgumentNull(cid, "cid", null);
        this.cid = cid;
        this.sender = sender;
    }
    public ConversationFileMessage(String sender, String cid, String fileName, InputStream fileStream) {
        // fileName is listed before fileStream but passed to the base class after it.
        super(fileStream, fileName);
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
    @Override
    protected MessageReceiver send(IMessageService messageService, String tenantId) {
        return messageService.sendToConversation(tenantId, this);
    }
}
