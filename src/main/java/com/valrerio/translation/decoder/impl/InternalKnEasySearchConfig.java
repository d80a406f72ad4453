/*
 * Copies an easy-search configuration for one volume. The registered name is always prefixed with
 * the volume name, and a "bdc_" context is prefixed too. The search, display, filter and
 * data-right settings are carried over unchanged.
 */
package com.valrerio.translation.decoder.impl;

import com.valrerio.translation.decoder.KnEasySearchConfig;
import com.valrerio.translation.web.KnContext;
import com.google.common.base.Strings;

public class InternalKnEasySearchConfig extends KnEasySearchConfig {

	public InternalKnEasySearchConfig(String volumeName, KnEasySearchConfig config) {
		// 定义命名规则：卷名 + codetable
		this.setRegName(volumeName + config.getRegName());
		this.setCreateDate(config.getCreateDate());
		this.setDescription(config.getDescription());
		this.setFileName(config.getFileName());
		this.setAuthor(config.getAuthor());
		// Follows the same rule as the code-table wrapper: non-empty "bdc_" contexts become volume
		// + context, and other contexts are not carried into the copy.
		if (!Strings.isNullOrEmpty(config.getContext()) && config.getContext().startsWith("bdc_")){
			super.context = volumeName + config.getContext();
		}
		super.nameExpression = config.getNameExpression();
		super.displayNameExpression = config.getDisplayNameExpression();
		// topCount and the field-name settings are copied as given, with no checks.
		super.topCount = config.getTopCount();
		super.pyField = config.getPyField();
		super.idField = config.getIdField();
		super.nameField = config.getNameField();
		super.orderBy = config.getOrderBy();
		super.filterSql = config.getFilterSql();
		super.cacheDependency = config.getCacheDependency();
		super.dataRight = config.getDataRight();
		super.searchMethod = config.getSearchMethod();
	}

	public InternalKnEasySearchConfig(KnEasySearchConfig config) {
		this(KnContext.getContext().getVolumeName(), config);
	}

}
