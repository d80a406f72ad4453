/*
 * Configuration entry for sending a message after a data update. It binds one message creator,
 * chosen through the named dynamic factory, and produces DingTalkAction instances that use it.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.BaseUpdatedAction;
import com.valrerio.creater.data.annotation.UpdatedActionConfig;

/**
 * 钉钉同步回调Action 配置文件解析类
 */
@UpdatedActionConfig(namespaceType = NamespaceType.DataNew, author = "dev_one", createDate = "2017-04-21", description = "更新数据后同步发送钉钉消息行为")
public class DingTalkActionConfig implements IConfigCreator<BaseUpdatedAction> {
    /**
     * 钉钉消息发送类配置文件
     */
    @TagElement(namespaceType = NamespaceType.DataNew)
    @DynamicElement(factoryName = "__dn_xml_message_config_factory", isMultiple = false)
    private IConfigCreator<MessageSender> message;

    /**
     * 创建钉钉同步消息通知对象的行为
     *
     * @param args 输入参数（未使用）
     * @return 钉钉同步消息通知行为对象
     */
    @Override
    public BaseUpdatedAction createObject(Object... args) {
        // Arguments are ignored. Each call returns a new action, but all of them share this
        // config's single message creator.
        return new DingTalkAction(this);
    }

    public final IConfigCreator<MessageSender> getMessage() {
        return message;
    }
}
