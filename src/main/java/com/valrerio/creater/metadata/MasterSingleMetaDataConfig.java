/*
 * Master-detail single-metadata config that adds a configured flag marking whether this table is
 * the main table.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.impl.BaseMDSingleMetaDataConfig;

public class MasterSingleMetaDataConfig 
							extends BaseMDSingleMetaDataConfig {

	@SimpleAttribute
	protected boolean main;
	/**
	 * 是否是主表
	 */
	public final boolean isMain(){
		return main;
	}
}
