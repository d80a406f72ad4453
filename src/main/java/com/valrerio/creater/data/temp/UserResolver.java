/*
 * Table resolver for "/UserManager/User.xml". It fills audit columns on insert: a new Id from
 * createUniId(), CreateId and UpdateId of 1, the current time in both date columns, and Active set
 * to 1.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.metadata.IPageStyle;

import java.util.Date;

@Resolver
public class UserResolver extends CreaterTableResolver {

	public UserResolver(IDbDataSource source) {
		super("/UserManager/User.xml", source);
	}

	@Override
	protected void onUpdatingRow(UpdatingEventArgs e) {
		// Calling super first keeps the base update handling ahead of these assignments.
		super.onUpdatingRow(e);
		switch (e.getStatus()) {
		case Insert:
			e.getRow().setItem("Id", createUniId());
			e.getRow().setItem("CreateId", 1);
			// CreateDate and UpdateDate come from two separate new Date() calls, so they may not
			// be identical.
			e.getRow().setItem("CreateDate", new Date());
			e.getRow().setItem("UpdateId", 1);
			e.getRow().setItem("UpdateDate", new Date());
			e.getRow().setItem("Active", 1);
			break;
		case Update:
			break;
		case Delete:
			break;
		}
	}

	@Override
	protected void setConstraints(IPageStyle style) {
		super.setConstraints(style);
	}

}
