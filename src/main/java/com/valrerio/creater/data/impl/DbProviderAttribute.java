/*
 * Plug-in metadata for classes annotated with DbProvider. setProperties copies the annotation's
 * name, author, date and description, and getFactoryName points registration at DbProviderFactory.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.DbProviderFactory;
import com.valrerio.creater.data.annotation.DbProvider;

import java.lang.annotation.Annotation;

/**
 * Plug-in metadata for classes annotated with DbProvider, registered under the database provider
 * factory.
 */
public class DbProviderAttribute extends BasePlugInAttribute implements IAnnotationAttribute<DbProvider> {
    public DbProviderAttribute() {
        // The suffix is given to the base plug-in attribute, as DisplayAttribute does with
        // "Display".
        this.setSuffix("DbProvider");
    }

    @Override
    public void setProperties(Annotation annotation) {
        DbProvider provider = (DbProvider) annotation;
        setRegName(provider.regName());
        setAuthor(provider.author());
        setCreateDate(provider.createDate());
        setDescription(provider.description());
    }

    @Override
    public String getFactoryName() {
        return DbProviderFactory.NAME;
    }
}
