/*
 * Copies a BDO code table configuration and prefixes its registered name with a volume name, so
 * each volume gets its own registration of the same table.
 */
package com.valrerio.translation.decoder.impl;

import com.valrerio.translation.decoder.KnBDOCodeTableConfig;
import com.valrerio.translation.web.KnContext;

public class InternalKnBDOCodeTableConfig extends KnBDOCodeTableConfig {


	public InternalKnBDOCodeTableConfig(String volumeName, KnBDOCodeTableConfig config) {
		// The two strings are joined with no separator: volume "v1" and reg name "dept" give
		// "v1dept".
		this.setRegName(volumeName + config.getRegName());
		this.setCreateDate(config.getCreateDate());
		this.setDescription(config.getDescription());
		this.setFileName(config.getFileName());
		this.setAuthor(config.getAuthor());
		
		this.setNameField(config.getNameField());
		this.setValueField(config.getValueField());
	
	}

	/**
	 * Takes the volume name from the current KnContext, as the listener does for the two-argument
	 * form.
	 */
	public InternalKnBDOCodeTableConfig(KnBDOCodeTableConfig config) {
		this(KnContext.getContext().getVolumeName(), config);
	}

	
}
