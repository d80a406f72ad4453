/*
 * Holds plug-in registration data for SQL provider classes. The constructor sets the "SqlProvider"
 * suffix, setProperties copies regName, author, createDate and description from a SqlProvider
 * annotation, and getFactoryName names the factory.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.data.annotation.SqlProvider;

import java.lang.annotation.Annotation;

public class SqlProviderAttribute extends BasePlugInAttribute implements IAnnotationAttribute<SqlProvider> {
    public SqlProviderAttribute() {
        this.setSuffix("SqlProvider");
    }

    @Override
    public void setProperties(Annotation annotation) {
        // Passing any other annotation type throws ClassCastException.
        SqlProvider linstener = (SqlProvider) annotation;
        setRegName(linstener.regName());
        setAuthor(linstener.author());
        setCreateDate(linstener.createDate());
        setDescription(linstener.description());
    }

    @Override
    public String getFactoryName() {
        return "__sql_provider_factory";
    }
}
