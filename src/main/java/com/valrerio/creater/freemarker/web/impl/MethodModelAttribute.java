/*
 * Plug-in attribute for method models: it copies the MethodModel annotation's fields onto the
 * shared plug-in attribute base and names the factory under which these plug-ins are cached.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import java.lang.annotation.Annotation;

/**
 * Model属性
 */
public class MethodModelAttribute extends BasePlugInAttribute implements IAnnotationAttribute<MethodModel> {

    public MethodModelAttribute() {
        // Every instance carries the suffix "MethodModel", which the method classes in this
        // package end with.
        this.setSuffix("MethodModel");
    }

    /**
     * 给对象填充数据
     *
     * @param annotation
     */
    @Override
    public void setProperties(Annotation annotation) {

        // The cast assumes the caller passes a MethodModel; any other annotation type throws
        // ClassCastException.
        MethodModel linstener = (MethodModel)annotation;
        this.setRegName(linstener.regName());
        this.setAuthor(linstener.author());
        this.setCreateDate(linstener.createDate());
        this.setDescription(linstener.description());
    }

    /**
     * PlugIn工厂的名称用于缓存到SubContainer中
     * @return
     */
    @Override
    public String getFactoryName() {
        return "__dn_plugin_method_model_factory";
    }
}
