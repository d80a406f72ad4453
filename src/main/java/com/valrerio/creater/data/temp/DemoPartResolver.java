/*
 * Resolver for the table described by /Demo/Part.xml. On insert it gives each new row a fresh
 * unique Id, and it leaves other updates and the page constraints to the base resolver.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.metadata.IPageStyle;

@Resolver
public class DemoPartResolver extends CreaterTableResolver {

	public DemoPartResolver(IDbDataSource dataSource) {
		super("/Demo/Part.xml", dataSource);
	}

	@Override
	protected void onUpdatingRow(UpdatingEventArgs e) {
		// The base handling runs first, so the Id set below is written after whatever the base
		// resolver does to the row.
		super.onUpdatingRow(e);
		switch (e.getStatus()) {
		case Insert:
			e.getRow().setItem("Id", createUniId());
			break;
		default:
			break;
		}
	}

	@Override
	protected void setConstraints(IPageStyle style) {
		// Adds no constraints of its own, only those of the base resolver.
		super.setConstraints(style);

	}
}
