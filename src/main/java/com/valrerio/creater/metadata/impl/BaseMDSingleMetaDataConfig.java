/*
 * Holds a creator for single-table metadata that the configuration reader fills in through a named
 * factory, and builds the metadata object from it on request. The factory name matches the one
 * returned by SingleMetaDataConfigAttribute, so classes registered with SingleMetaDataConfig can
 * be plugged in here.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.creater.metadata.ISingleMetaData;

/**
 * 通过MetaData创建的单表MetaData
 */
public abstract class BaseMDSingleMetaDataConfig {

	@DynamicElement(factoryName = "__dn_xml_single_meta_data_config_factory")
	protected IConfigCreator<ISingleMetaData> metaData;

	protected BaseMDSingleMetaDataConfig() {
	}

	/**
	 * 创建SingleMetaData对象
	 */
	public ISingleMetaData createSingleMetaData() {
		// A new call to the creator is made on each request; the field must have been populated by
		// the reader first.
		return metaData.createObject();
	}

	public final IConfigCreator<ISingleMetaData> getMetaData() {
		return this.metaData;
	}
}
