/*
 * Adds four query-string settings to the inherited debug flags. These are a parameter name
 * defaulting to "_creater" and the values for xml, json and metadata output, defaulting to "xml",
 * "json" and "meta".
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * web调试配置选项
 */
public class WebDebugConfigItem extends DebugConfigItem {
	/**
	 * 查询字串名称
	 */
	@SimpleAttribute(defaultValue = "_creater")
	private String xmlQueryString;

	/**
	 * 输出xml的查询字串值
	 */
	@SimpleAttribute(defaultValue = "xml")
	private String xmlValue;
	/**
	 * 输出json的查询字串值
	 */
	@SimpleAttribute(defaultValue = "json")
	private String jsonValue;

	/**
	 * 输出元数据的查询字串值
	 */
	@SimpleAttribute(defaultValue = "meta")
	private String metaDataValue;

	/**
	 * 查询字串名称
	 */
	public final String getXmlQueryString() {
		// Defaults come only from the annotations, so an unset field reads null here.
		return this.xmlQueryString;
	}

	/**
	 * 输出xml的查询字串值
	 */
	public final String getXmlValue() {
		return this.xmlValue;
	}
	/**
	 * 输出元数据的查询字串值
	 */
	public final String getMetaDataValue() {
		return this.metaDataValue;
	}

	/**
	 * 输出json的查询字串值
	 */
	public final String getJsonValue() {
		return this.jsonValue;
	}
}
