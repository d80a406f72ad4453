/*
 * Single-table metadata whose table scheme comes from a data XML named by the dataXml attribute.
 * It optionally selects one table inside that XML through tableName. Table schemes are built with
 * a shared DataXmlFieldFunc, which adjusts list links per field.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.valrerio.creater.metadata.MetaDataTableScheme;
import com.valrerio.creater.sys.IInputData;
import com.google.common.base.Strings;

public class BaseXmlMetaDataConfig extends BaseSingleMetaDataConfig {

	/**
	 * DataXmlFieldFunc has no fields, so one instance can serve every config and call.
	 */
	private static final DataXmlFieldFunc CREATE_FUNC = new DataXmlFieldFunc();

	@SimpleAttribute
	protected String dataXml;
	
	@Override
	public MetaDataTableScheme createTableScheme(ITableSchemeEx scheme,
			IInputData input) {
		return new MetaDataTableScheme(scheme, input, this,
				CREATE_FUNC);
	}
	
	@Override
	public ITableSchemeEx createSourceScheme(IInputData input) {
		// A null or empty tableName loads the XML's default table; otherwise the named table
		// inside that XML is used.
		return Strings.isNullOrEmpty(this.tableName) ? CreaterDataXml
				.create(this.dataXml) : CreaterDataXml.create(this.dataXml,
				this.tableName);
	}
}
