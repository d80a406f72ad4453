/*
 * Annotation attribute for PostObjectConfig. setProperties copies the annotation's eight values
 * into the inherited properties, and getFactoryName links it to DefaultConfigItem's post-object
 * element.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.sys.annotation.PostObjectConfig;

import java.lang.annotation.Annotation;

/**
 * 请求报文对象配置类
 */
public class PostObjectConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<PostObjectConfig> {
    @Override
    public void setProperties(final Annotation tag) {
        // Casting fails with ClassCastException for any other annotation type.
        PostObjectConfig attr = (PostObjectConfig) tag;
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
        // Must equal the factoryName on DefaultConfigItem.defaultPostObjectCreator exactly.
        return "__post_object_factory";
    }
}
