/*
 * Annotation attribute for PageMakerConfig. setProperties copies the annotation's eight values
 * into the inherited properties, and getFactoryName links it to DefaultConfigItem's page-maker
 * element.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

import java.lang.annotation.Annotation;

/**
 * 应用程序页面创建配置类
 */
public class PageMakerConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<PageMakerConfig> {
    @Override
    public void setProperties(final Annotation tag) {
        // Casting fails with ClassCastException for any other annotation type.
        PageMakerConfig attr = (PageMakerConfig) tag;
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
        // Must equal the factoryName on DefaultConfigItem.defaultPageMaker exactly.
        return "__xml_page_maker_factory";
    }
}
