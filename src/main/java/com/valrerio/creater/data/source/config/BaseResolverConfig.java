/*
 * Adds to the shared database settings the creator of one table resolver. Sources call it with
 * themselves as the argument to build their resolver.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.TableResolver;

/**
 * A database source config built on one resolver, read from its Resolver element.
 */
public abstract class BaseResolverConfig extends BaseDbConfig {
	/**
	 * When the Resolver element is absent, this stays null.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
	private IConfigCreator<TableResolver> resolver;

	protected BaseResolverConfig() {
	}

	public final IConfigCreator<TableResolver> getResolver() {
		return resolver;
	}
}
