/*
 * Copies a tree easy-search configuration for one volume, using the same naming rules as the flat
 * easy-search wrapper. It also carries over the only-leaf-selected flag. The one-argument
 * constructor reads the volume name from the current KnContext.
 */
package com.valrerio.translation.decoder.impl;

import com.valrerio.translation.decoder.KnTreeEasySearchConfig;
import com.valrerio.translation.web.KnContext;
import com.google.common.base.Strings;

public class InternalKnTreeEasySearchConfig extends KnTreeEasySearchConfig {

	public InternalKnTreeEasySearchConfig(String volumeName, KnTreeEasySearchConfig config) {
		// 定义命名规则：卷名 + codetable
		this.setRegName(volumeName + config.getRegName());
		this.setCreateDate(config.getCreateDate());
		this.setDescription(config.getDescription());
		this.setFileName(config.getFileName());
		this.setAuthor(config.getAuthor());
		// Only non-empty contexts that start with "bdc_" are prefixed: volume "v2" and "bdc_org"
		// give "v2bdc_org".
		if (!Strings.isNullOrEmpty(config.getContext()) && config.getContext().startsWith("bdc_")){
			super.context = volumeName + config.getContext();
		}
		super.nameExpression = config.getNameExpression();
		super.displayNameExpression = config.getDisplayNameExpression();
		super.topCount = config.getTopCount();
		super.pyField = config.getPyField();
		super.idField = config.getIdField();
		super.nameField = config.getNameField();
		super.orderBy = config.getOrderBy();
		super.filterSql = config.getFilterSql();
		super.cacheDependency = config.getCacheDependency();
		super.dataRight = config.getDataRight();
		super.searchMethod = config.getSearchMethod();
		// The tree-specific flag is set through a setter. Without this line the copy would keep
		// the superclass default.
		super.setOnlyLeafSelected( config.isOnlyLeafSelected());
	}

	public InternalKnTreeEasySearchConfig(KnTreeEasySearchConfig config) {
		this(KnContext.getContext().getVolumeName(), config);
	}

}
