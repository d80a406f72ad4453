/*
 * Pairs a built DingTalk message with the tenant ID it is for. send hands that tenant to the
 * message's own send and returns its result unchanged.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.dingtalk.model.message.BaseMessage;
import com.valrerio.im.BaseResult;

/*
 * 钉钉消息发送
 */
public class MessageSender {

    private BaseMessage<? extends BaseResult> message;

    private String tenantId;

    /**
     * 初始化配置发送DingTalk消息
     *
     * @param message 消息内容
     * @param tenantId 租户ID
     */
    public MessageSender(BaseMessage<? extends BaseResult> message, String tenantId) {
        this.message = message;
        this.tenantId = tenantId;
    }

    /**
     * @return 消息内容
     */
    public BaseMessage<? extends BaseResult> getMessage() {
        return message;
    }

    public String getTenantId() {
        return tenantId;
    }

    /**
     * 发送信息
     *
     * @return 发送结果
     */
    public BaseResult send() {
        // Both values are fixed at construction and have no setters, so every call sends the same
        // message object for the same tenant.
        return this.getMessage().send(this.getTenantId());
    }
}
