/*
 * Update action that, on each execution, builds a MessageSender from the configured creator using
 * the current data set, table, row and resolver, and then sends it.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.BaseUpdatedAction;

/**
 * 钉钉同步消息通知的Action
 */
public class DingTalkAction extends BaseUpdatedAction {

    /**
     * 钉钉消息发送类的配置生成器
     */
    private IConfigCreator<MessageSender> message;

    public DingTalkAction(DingTalkActionConfig config) {
        this.message = config.getMessage();
    }

    @Override
    protected void execute() {
        // A new sender is created on every execution so that the expressions are evaluated against
        // the row being updated.
        MessageSender sender = message.createObject(getDataSet(), getDataTable(), getDataRow(), getResolver());
        sender.send();
    }
}
