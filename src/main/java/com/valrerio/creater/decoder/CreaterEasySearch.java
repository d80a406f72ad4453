/*
 * Configures BaseDbEasySearch from a BaseEasySearchConfig: connection name, ordering, filter and
 * row limit first, then fields, then an optional data right and an optional search method.
 */
package com.valrerio.creater.decoder;

import com.valrerio.creater.decoder.impl.BaseEasySearchConfig;
import com.valrerio.creater.decoder.impl.EasySearchAttribute;
import com.valrerio.creater.metadata.IFieldInfo;
import com.google.common.base.Strings;

/**
 * 以DataXml描述的表为来源的EasySearch
 */
public class CreaterEasySearch extends BaseDbEasySearch {
	public CreaterEasySearch(BaseEasySearchConfig config) {
		super(new EasySearchAttribute(config), config.createSchema());
		setContextName(config.getContext());
		setOrderBy(config.getOrderBy());
		setFilterSql(config.getFilterSql());
		setTopCount(config.getTopCount());
		String idField = config.getIdField();
		// Without an id field, the nick name of the first key field is used; with no key field it
		// stays empty and setFields fails its assertion.
		if (Strings.isNullOrEmpty(idField)) {
			for (IFieldInfo field : getSourceScheme().getFields()) {
				if (field.isKey()) {
					idField = field.getNickName();
					break;
				}
			}
		}
		String nameField = Strings.isNullOrEmpty(config.getNameField()) ? "Name" : config.getNameField();
		setFields(idField, nameField, config.getPyField());
		if (config.getDataRight() != null) {
			setDataRight(config.getDataRight().createObject(getSourceScheme()));
		}
		if (config.getSearchMethod() != null) {
			setSearchMethod(config.getSearchMethod().getSearch());
		}
	}
}
