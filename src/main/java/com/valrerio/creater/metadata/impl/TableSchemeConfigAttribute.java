/*
 * Copies every TableSchemeConfig annotation value onto the inherited element-attribute setters and
 * reports the table scheme factory name.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.BaseObjectElementAttribute;
import com.valrerio.core.sys.IAnnotationAttribute;
import com.valrerio.creater.metadata.annotation.TableSchemeConfig;

import java.lang.annotation.Annotation;

/**
 * 单表Scheme的配置插件的注解信息
 */
public class TableSchemeConfigAttribute extends BaseObjectElementAttribute implements IAnnotationAttribute<TableSchemeConfig> {
	@Override
	public void setProperties(Annotation annotation) {
		// The cast requires a TableSchemeConfig; any other annotation type throws
		// ClassCastException.
		TableSchemeConfig config = (TableSchemeConfig) annotation;
		this.setRegName(config.regName());
		this.setAuthor(config.author());
		this.setCreateDate(config.createDate());
		this.setDescription(config.description());
		this.setNamespace(config.namespaceUri());
		this.setNamespaceType(config.namespaceType());
		this.setNamingRule(config.namingRule());
		this.setUseConstructor(config.useConstructor());
	}

	@Override
	public String getFactoryName() {
		// Matches TableSchemeConfigFactory.NAME.
		return "__dn_xml_table_scheme_config_factory";
	}
}
