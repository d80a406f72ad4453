/*
 * Builds a voice message for a conversation. The audio, as a File or a named stream, and its
 * duration go to BaseVoiceMessage, and this class stores the checked sender and cid. send returns
 * the MessageReceiver produced by the service's sendToConversation.
 */
package com.valrerio.dingtalk.model.message.conversation;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseVoiceMessage;
import com.valrerio.dingtalk.model.message.MessageReceiver;
import com.valrerio.dingtalk.service.IMessageService;

import java.io.File;
import java.io.InputStream;

/**
 * 发送企业会话语音消息
 */
public class ConversationVoiceMessage extends BaseVoiceMessage<MessageReceiver> {

    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String cid;

    /**
     * duration reaches the base class as given, and nothing here limits its range.
     */
    public ConversationVoiceMessage(String sender, String cid, File file, int duration) {
        super(file, duration);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        DataNewDebug.assertArgumentNull(cid, "cid", null);
        this.cid = cid;
        this.sender = sender;
    }
    public ConversationVoiceMessage(String sender, String cid, String fileName, InputStream fileStream, int duration) {
        // Note the swap: the signature has fileName before fileStream, but the super call has
        // fileStream first.
        super(fileStream, fileName, duration);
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
     * MessageReceiver is both this method's return type and the type argument of BaseVoiceMessage.
     */
    @Override
    protected MessageReceiver send(IMessageService messageService, String tenantId) {
        return messageService.sendToConversation(tenantId, this);
    }
}
