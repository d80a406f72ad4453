/*
 * Attribute object paired with the ObjectOperateRightConfig annotation. It copies the annotation
 * members into the base element attribute and reports the factory name that dynamic elements use
 * to find rights creators.
 */
package com.valrerio.creater.right.operate.operator.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.right.operate.operator.annotation.ObjectOperateRightConfig;

import java.lang.annotation.Annotation;

/**
 * 对象操作权限配置的特性
 */
public class ObjectOperateRightConfigAttribute extends BaseObjectElementAttribute
        implements IAnnotationAttribute<ObjectOperateRightConfig> {

    /**
     * 构造函数
     */
    public ObjectOperateRightConfigAttribute() {
        // Set in the constructor, so the suffix is in place before setProperties runs.
        setSuffix("ObjectOperateRight");
    }


    /**
     * 默认实现功能
     * @param annotation
     */
    @Override
    public void setProperties(Annotation annotation) {
        // The cast assumes the annotation passed is ObjectOperateRightConfig; any other annotation
        // type throws ClassCastException.
        ObjectOperateRightConfig operateRightConfig = (ObjectOperateRightConfig) annotation;
        setRegName(operateRightConfig.regName());
        setAuthor(operateRightConfig.author());
        setCreateDate(operateRightConfig.createDate());
        setDescription(operateRightConfig.description());
        // The annotation's namespaceUri member is what sets the namespace here.
        setNamespace(operateRightConfig.namespaceUri());
        setNamespaceType(operateRightConfig.namespaceType());
        setNamingRule(operateRightConfig.namingRule());
        setUseConstructor(operateRightConfig.useConstructor());
    }

    /**
     * 获取特性的作用注入创建工厂名称。
     */
    @Override
    public String getFactoryName() {
        // The same name appears on the right field of StandardObjectOperatorsConfig, which links
        // that field to this factory.
        return "__dn_xml_object_operate_right_config_factory";
    }
}
