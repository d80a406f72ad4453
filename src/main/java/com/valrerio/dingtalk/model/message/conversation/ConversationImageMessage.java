/*
 * Builds an image message for a conversation. The image, a File or a named stream, goes to
 * BaseImageMessage, and this class stores the sender and cid after checking them. send passes the
 * object and a tenant id to sendToConversation and returns the MessageReceiver it yields.
 */
package com.valrerio.dingtalk.model.message.conversation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseImageMessage;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;

/**
 * 发送企业会话图片消息
 */
public class ConversationImageMessage extends BaseImageMessage<MessageReceiver> {
    /**
     * Both fields use NamingRule.Camel, whereas the chat classes mark their chatId with
     * NamingRule.Lower.
     */
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String cid;
    public ConversationImageMessage(String sender, String cid, File file) {
        super(file);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        DataNewDebug.assertArgumentNull(cid, "cid", null);
        this.cid = cid;
        this.sender = sender;
    }
    public ConversationImageMessage(String sender, String cid, String fileName, InputStream fileStream) {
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
    /**
     * The MessageReceiver returned here matches the type argument given to BaseImageMessage.
     */
    @Override
    protected MessageReceiver send(IMessageService messageService, String tenantId) {
        return messageService.sendToConversation(tenantId, this);
    }
}
