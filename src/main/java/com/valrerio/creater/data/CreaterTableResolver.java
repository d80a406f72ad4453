package com.valrerio.creater.data;

import com.valrerio.core.sys.IConfigCreator;

/**
 * The table resolver of a data XML: the scheme, the fake-delete marker and the actions after
 * update all come from the XML.
 */
public class CreaterTableResolver extends MetaDataTableResolver {
	public CreaterTableResolver(CreaterDataXml dataXml, IDbDataSource source) {
		super(dataXml, source);
		setFakeDelete(dataXml.getFakeDeleteInfo());
		// When there are no actions, this is null and the loop is skipped.
		if (dataXml.getUpdatedActions() != null) {
			for (IConfigCreator<BaseUpdatedAction> config : dataXml.getUpdatedActions()) {
				// Each action is created with this resolver as its context and is given the
				// resolver before it is registered.
				BaseUpdatedAction action = config.createObject(this);
				action.setResolver(this);
				addUpdatedRowListener(action);
			}
		}
	}

	public CreaterTableResolver(String fileName, IDbDataSource source) {
		this(CreaterDataXml.create(fileName), source);
	}

	public CreaterTableResolver(String fileName, String tableName, IDbDataSource source) {
		this(CreaterDataXml.create(fileName, tableName), source);
	}
}
