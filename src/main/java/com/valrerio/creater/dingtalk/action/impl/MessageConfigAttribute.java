/*
 * Copies the metadata of a MessageConfig annotation into attribute values. It reports
 * MessageConfigFactory.NAME as its factory name, which links classes annotated with MessageConfig
 * to that factory by name.
 */
package com.valrerio.creater.dingtalk.action.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.dingtalk.action.MessageConfigFactory;
import com.valrerio.creater.dingtalk.action.annotation.MessageConfig;

import java.lang.annotation.Annotation;

public class MessageConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<MessageConfig> {
    public MessageConfigAttribute() {

    }

    /**
     * 将注解的内容映射到实例
     *
     * @param annotation 标签
     */
    @Override
    public void setProperties(Annotation annotation) {
        // The cast is unchecked, so the annotation passed in must be a MessageConfig. All eight
        // members are copied, including defaults such as an empty regName, and namespaceUri goes
        // to setNamespace.
        MessageConfig config = (MessageConfig) annotation;
        this.setRegName(config.regName());
        this.setAuthor(config.author());
        this.setCreateDate(config.createDate());
        this.setDescription(config.description());
        this.setNamespace(config.namespaceUri());
        this.setNamespaceType(config.namespaceType());
        this.setNamingRule(config.namingRule());
        this.setUseConstructor(config.useConstructor());
    }

    @Override
    public String getFactoryName() {
        return MessageConfigFactory.NAME;
    }
}
