package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.TableResolver;

/**
 * A config with a main table and child tables.
 */
public interface IMultipleResolverConfig {
	/**
	 * The main table resolver; MultipleDbInsertSource adds it first.
	 */
	IConfigCreator<TableResolver> getMainResolver();

	/**
	 * May return null; MultipleDbInsertSource then adds no child resolvers.
	 */
	Iterable<ChildTableInfoConfig> getChildResolvers();
}
