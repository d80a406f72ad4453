package com.valrerio.creater.data;

/**
 * A source that also writes resolvers not shown on the page, in the same transaction.
 */
public interface INonUIResolvers {
	TableResolverCollection getNonUIResolvers();
}
