/*
 * Config creator that builds a CreaterTreeTableResolver from a dataXml attribute and an optional
 * table name, on a data source taken from the createObject arguments. Both values come from simple
 * attributes or the setters.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.ResolverCreatorConfig;
import com.valrerio.creater.data.tree.CreaterTreeTableResolver;

import org.apache.commons.lang.StringUtils;

@ResolverCreatorConfig(namespaceType = NamespaceType.DataNew, author = "dev_b", createDate = "2017-06-08", description = "创建Tk5的TreeTableResolver")
public class TreeDataXmlResolverConfig implements IConfigCreator<TableResolver> {

	@SimpleAttribute
	private String dataXml;

	@SimpleAttribute
	private String tableName;

	@Override
	public final TableResolver createObject(Object... args) {
		// The resolver is built on the IDbDataSource that ObjectUtil.confirmQueryObject picks from
		// args.
		IDbDataSource source = ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
		// Blank covers null, empty and whitespace-only values, so a tableName of only spaces takes
		// the two-argument constructor, just like no name at all.
		if (StringUtils.isBlank(tableName))
			return new CreaterTreeTableResolver(dataXml, source);
		else
			return new CreaterTreeTableResolver(dataXml, tableName, source);

	}

	/**
	 * @return the dataXml
	 */
	public String getDataXml() {
		return dataXml;
	}

	/**
	 * @param dataXml
	 *            the dataXml to set
	 */
	public void setDataXml(String dataXml) {
		this.dataXml = dataXml;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

}
