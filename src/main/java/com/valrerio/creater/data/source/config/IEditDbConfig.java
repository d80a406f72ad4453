package com.valrerio.creater.data.source.config;

/**
 * The config of a source that shows or edits records, and may take its fields from the page
 * metadata.
 */
public interface IEditDbConfig extends IBaseDbConfig {
	/**
	 * True when the fields come from the page metadata.
	 */
	boolean isUseMetaData();
}
