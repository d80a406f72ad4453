package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.ResolverCreatorConfig;
import org.apache.commons.lang.StringUtils;

/**
 * Creates the CreaterTableResolver of a data XML (tag DataXmlResolver). With AutoUpdateKey (the
 * default) a table with a single key field gets a new unique id for each inserted row.
 */
@ResolverCreatorConfig(namespaceType = NamespaceType.DataNew, author = "dev", createDate = "2017-06-08", description = "创建DataXml的TableResolver")
public class DataXmlResolverConfig implements IConfigCreator<TableResolver> {
	@SimpleAttribute(required = true)
	private String dataXml;
	@SimpleAttribute
	private String tableName;
	@SimpleAttribute(defaultValue = "true")
	private boolean autoUpdateKey = true;

	@Override
	public final TableResolver createObject(Object... args) {
		// The data source is taken from args and must be an IDbDataSource.
		IDbDataSource source = ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
		// A null, empty or whitespace-only tableName uses the constructor without a table name.
		TableResolver resolver = StringUtils.isBlank(tableName) ? new CreaterTableResolver(dataXml, source)
				: new CreaterTableResolver(dataXml, tableName, source);
		// With more than one key field the flag is left unset, even when autoUpdateKey is true.
		if (autoUpdateKey && resolver.getKeyCount() == 1)
			resolver.setAutoUpdateKey(true);
		return resolver;
	}
}
