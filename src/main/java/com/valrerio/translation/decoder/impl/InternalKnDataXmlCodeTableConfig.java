/*
 * Copies a data-XML code table configuration, prefixing its registered name with the volume name.
 * A context that starts with "bdc_" is prefixed as well, and the other settings are copied as they
 * are.
 */
package com.valrerio.translation.decoder.impl;

import com.valrerio.translation.decoder.KnDataXmlCodeTableConfig;
import com.valrerio.translation.web.KnContext;
import com.google.common.base.Strings;

public class InternalKnDataXmlCodeTableConfig extends KnDataXmlCodeTableConfig {

	public InternalKnDataXmlCodeTableConfig(String volumeName, KnDataXmlCodeTableConfig config) {
		// 定义命名规则：卷名 + codetable
		this.setRegName(volumeName + config.getRegName());
		this.setCreateDate(config.getCreateDate());
		this.setDescription(config.getDescription());
		this.setAuthor(config.getAuthor());
		this.setFileName(config.getFileName());
		// Only non-empty contexts that start with "bdc_" are prefixed: volume "v1" and "bdc_main"
		// become "v1bdc_main". Any other context is not copied, so the superclass field keeps its
		// own value.
		if (!Strings.isNullOrEmpty(config.getContext()) && config.getContext().startsWith("bdc_")){
			super.context = volumeName + config.getContext();
		}
		// These settings are written straight into inherited fields rather than through setters.
		super.nameExpression = config.getNameExpression();
		super.orderBy = config.getOrderBy();
		super.filterSql = config.getFilterSql();
		super.cacheDependency = config.getCacheDependency();
	}

	public InternalKnDataXmlCodeTableConfig(KnDataXmlCodeTableConfig config) {
		this(KnContext.getContext().getVolumeName(), config);
	}

}
