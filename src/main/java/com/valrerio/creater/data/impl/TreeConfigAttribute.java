/*
 * Turns a @TreeConfig annotation into an object-element attribute, copying the registration fields
 * plus namespace, naming and constructor settings, and names TreeConfigFactory as its factory.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.TreeConfigFactory;
import com.valrerio.creater.data.annotation.TreeConfig;

import java.lang.annotation.Annotation;

public class TreeConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<TreeConfig> {
    @Override
    public void setProperties(Annotation annotation) {
        // Callers must pass a TreeConfig; any other annotation fails this cast.
        TreeConfig config = (TreeConfig) annotation;
        this.setRegName(config.regName());
        this.setAuthor(config.author());
        this.setCreateDate(config.createDate());
        this.setDescription(config.description());

        // The namespace URI goes to setNamespace as given; an empty default is passed through
        // unchanged.
        this.setNamespace(config.namespaceUri());
        this.setNamespaceType(config.namespaceType());
        this.setNamingRule(config.namingRule());
        this.setUseConstructor(config.useConstructor());
    }

    @Override
    public String getFactoryName() {
        return TreeConfigFactory.NAME;
    }

}
