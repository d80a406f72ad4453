package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.TableResolver;

/**
 * A config with a single table.
 */
public interface ISingleResolverConfig {
	/**
	 * The resolver of the config's one table.
	 */
	IConfigCreator<TableResolver> getResolver();
}
