package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.right.IOperatorsConfig;

/**
 * The config of a detail source, with the operators (buttons) of its page.
 */
public interface IDetailDbConfig extends IEditDbConfig {
	/**
	 * The operators shown on the detail page of the record.
	 */
	IConfigCreator<IOperatorsConfig> getDetailOperators();
}
