/*
 * Tree table resolver bound to the "/Demo/Organization.xml" configuration and the given data
 * source, adding no behaviour of its own.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.data.tree.CreaterTreeTableResolver;

@Resolver
public class TreeOrganizationResolver extends CreaterTreeTableResolver {

	public TreeOrganizationResolver(IDbDataSource source) {
		super("/Demo/Organization.xml", source);
	}
}
