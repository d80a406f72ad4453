/*
 * Copies every setting of a ColumnRightConfig annotation onto the inherited element attribute and
 * reports which factory handles it. The cast in setProperties means it must be given that
 * annotation type.
 */
package com.valrerio.creater.right.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.right.annotation.ColumnRightConfig;

import java.lang.annotation.Annotation;

/**
 * 列权限配置属性实现
 *
 */
public class ColumnRightConfigAttribute extends
		BaseObjectElementAttribute implements
		IAnnotationAttribute<ColumnRightConfig> {

	@Override
	public void setProperties(Annotation annotation) {
		ColumnRightConfig config = (ColumnRightConfig) annotation;

		setRegName(config.regName());
		setAuthor(config.author());
		setCreateDate(config.createDate());
		setDescription(config.description());
		this.setNamespace(config.namespaceUri());
		this.setNamespaceType(config.namespaceType());
		this.setNamingRule(config.namingRule());
		this.setUseConstructor(config.useConstructor());
	}

	@Override
	public String getFactoryName() {
		// Constant factory key returned for every instance, whatever values the annotation held.
		return "__dn_xml_column_right_config_factory";
	}
}
