/*
 * Resolver for the table described by /Demo/User.xml. On insert it fills the key and audit
 * columns: a new unique Id, creator and updater id 1, both dates set to the current time, and
 * Active set to 1. Other statuses only get the base handling.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.metadata.IPageStyle;

import java.util.Date;

@Resolver
public class DemoUserResolver extends CreaterTableResolver {

	public DemoUserResolver(IDbDataSource dataSource) {
		super("/Demo/User.xml", dataSource);
	}

	@Override
	protected void onUpdatingRow(UpdatingEventArgs e) {
		super.onUpdatingRow(e);
		switch (e.getStatus()) {
		case Insert:
			e.getRow().setItem("Id", createUniId());
			e.getRow().setItem("CreateId", 1);
			// CreateDate and UpdateDate each get their own new Date, so the two can differ by a
			// few milliseconds.
			e.getRow().setItem("CreateDate", new Date());
			e.getRow().setItem("UpdateId", 1);
			e.getRow().setItem("UpdateDate", new Date());
			e.getRow().setItem("Active", 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setConstraints(IPageStyle style) {
		// Adds no constraints beyond the base resolver's.
		super.setConstraints(style);

	}
}
