/*
 * Table resolver configured by "DataXml.xml". On row inserts it writes a value from createUniId()
 * into the lower-case "id" column, after the base update handling has run.
 */
package com.valrerio.creater.data.temp;

import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.annotation.Resolver;
import com.valrerio.creater.metadata.IPageStyle;

@Resolver
public class TestTableResolver extends CreaterTableResolver {

	public TestTableResolver(IDbDataSource source) {
		super("DataXml.xml", source);
	}

	@Override
	protected void onUpdatingRow(UpdatingEventArgs e) {
		super.onUpdatingRow(e);
		// Only Insert changes the row; Delete and any other status leave it as the base handler
		// left it.
		switch (e.getStatus()) {
		case Insert:
			e.getRow().setItem("id", createUniId());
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
