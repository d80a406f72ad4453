/*
 * Builds a link message for a conversation. The url, title, text and a File or named stream go to
 * BaseLinkMessage. This class adds sender and cid, which are checked only after the base
 * constructor has run. send returns the MessageReceiver that sendToConversation produces.
 */
package com.valrerio.dingtalk.model.message.conversation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseLinkMessage;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;

/**
 * 发送企业会话链接消息
 */
public class ConversationLinkMessage extends BaseLinkMessage<MessageReceiver> {
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String cid;
    /**
     * Parameters start with sender, then cid. Since both are Strings, a caller who swaps them
     * still compiles.
     */
    public ConversationLinkMessage(String sender, String cid, File file, String messageUrl, String title, String text) {
        super(file, messageUrl, title, text);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        DataNewDebug.assertArgumentNull(cid, "cid", null);
        this.cid = cid;
        this.sender = sender;
    }
    /**
     * fileName comes before fileStream here, but BaseLinkMessage receives them in the opposite
     * order, ahead of messageUrl, title and text.
     */
    public ConversationLinkMessage(String sender, String cid, String fileName, InputStream fileStream, String messageUrl, String title, String text) {
        super(fileStream, fileName, messageUrl, title, text);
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
