/*
 * Builds a voice message for a group chat. The audio, as a File or a named stream, and its int
 * duration go to BaseVoiceMessage, and this class adds the chat id and sender. send forwards the
 * object and a tenant id to sendToChat on the message service.
 */
package com.valrerio.dingtalk.model.message.chat;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;
import com.valrerio.dingtalk.model.message.BaseVoiceMessage;
import com.valrerio.dingtalk.service.IMessageService;
import com.valrerio.im.BaseResult;

import java.io.File;
import java.io.InputStream;

/**
 * 发送群聊语音消息
 */
public class ChatVoiceMessage extends BaseVoiceMessage<BaseResult> {
    @SimpleElement(namingRule = NamingRule.Lower)
    private String chatId;
    @SimpleElement(namingRule = NamingRule.Camel)
    private String sender;
    /**
     * duration is passed to the base class untouched, and no range is checked here.
     */
    public ChatVoiceMessage(String chatId, String sender, File file, int duration) {
        super(file,duration);
        DataNewDebug.assertArgumentNull(chatId, "chatId", null);
        DataNewDebug.assertArgumentNull(sender, "sender", null);
        this.chatId = chatId;
        this.sender = sender;
    }
    public ChatVoiceMessage(String chatId, String sender, String fileName, InputStream fileStream, int duration) {
        // The base class gets (fileStream, fileName, duration), even though this constructor lists
        // fileName before fileStream.
        super(fileStream, fileName, duration);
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
