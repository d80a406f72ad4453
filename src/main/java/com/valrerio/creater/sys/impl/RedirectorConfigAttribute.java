/*
 * Annotation attribute for RedirectorConfig. setProperties copies the annotation's eight values
 * into the inherited properties, and getFactoryName links it to DefaultConfigItem's redirector
 * element.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.sys.annotation.RedirectorConfig;

import java.lang.annotation.Annotation;

/**
 * 应用程序页面重定向配置类
 */
public class RedirectorConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<RedirectorConfig> {
    @Override
    public void setProperties(final Annotation tag) {
        // Casting fails with ClassCastException for any other annotation type.
        RedirectorConfig attr = (RedirectorConfig) tag;
        this.setRegName(attr.regName());
        this.setAuthor(attr.author());
        this.setCreateDate(attr.createDate());
        this.setDescription(attr.description());
        this.setNamespace(attr.namespaceUri());
        this.setNamespaceType(attr.namespaceType());
        this.setNamingRule(attr.namingRule());
        this.setUseConstructor(attr.useConstructor());
    }

    @Override
    public String getFactoryName() {
        // Must equal the factoryName on DefaultConfigItem.defaultRedirector exactly.
        return "__redirector_factory";
    }
}
