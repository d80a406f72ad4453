/*
 * Configuration for one detail table in a master-detail page: it inherits the pluggable metadata
 * creator and adds a fix flag and a required list style.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.TableShowStyle;

public class DetailSingleMetaDataConfig extends BaseMDSingleMetaDataConfig {

	@SimpleAttribute
	protected boolean isFix;
	
	/**
	 * Required, with "None" as the declared default value.
	 */
	@SimpleAttribute(defaultValue = "None", required=true)
	protected TableShowStyle listStyle;

	public final boolean isFix() {
		return isFix;
	}
	
	public final TableShowStyle getListStyle() {
		return this.listStyle;
	}

}
