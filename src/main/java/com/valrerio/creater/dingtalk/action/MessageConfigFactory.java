/*
 * Registers an XML config factory under a fixed name and description; MessageConfigAttribute
 * reports this name as its factory name.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.BaseXmlConfigFactory;

public class MessageConfigFactory extends BaseXmlConfigFactory {

    public MessageConfigFactory() {
        super(NAME, DESCRIPTION);
    }

   public static final String NAME = "__dn_xml_message_config_factory";

    public static final String DESCRIPTION = "根据配置的注册名发送钉钉消息";
}
