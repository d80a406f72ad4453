/*
 * Copies every value of a DNObjectConfig annotation into the inherited element attribute fields,
 * and names DNObjectConfigFactory as the factory that handles the resulting attribute.
 */
package com.valrerio.knowledge.object.config;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;

import java.lang.annotation.Annotation;

/**
 * 知识项元数据配置的注释属性
 * 
 *
 */
public class DNObjectConfigAttribute extends BaseObjectElementAttribute
		implements IAnnotationAttribute<DNObjectConfig> {
	/**
	 * 获取工厂名称
	 */
	public String getFactoryName() {
		// Links this attribute to the factory registered under the same constant name.
		return DNObjectConfigFactory.NAME;
	}

	/**
	 * 设置属性
	 */
	public void setProperties(Annotation annotation) {
		// The cast throws ClassCastException if any annotation other than DNObjectConfig is passed
		// in.
		DNObjectConfig config = (DNObjectConfig) annotation;
		setRegName(config.regName());
		setAuthor(config.author());
		setCreateDate(config.createDate());
		setDescription(config.description());
		setNamespace(config.namespaceUri());
		setNamespaceType(config.namespaceType());
		setNamingRule(config.namingRule());
		setUseConstructor(config.useConstructor());
	}
}
