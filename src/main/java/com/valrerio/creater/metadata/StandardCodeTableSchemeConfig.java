/*
 * Config that yields a StandardCodeTableScheme for the configured table name.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.decoder.StandardCodeTableScheme;
import com.valrerio.creater.metadata.annotation.TableSchemeConfig;

@TableSchemeConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-06", author = "devB", description = "获取标准代码表的单表Scheme")
public class StandardCodeTableSchemeConfig implements IConfigCreator<ITableScheme> {

	@SimpleAttribute
	private String tableName;

	/**
	 * Ignores args and returns a new scheme on each call, and tableName is null if the attribute
	 * was never set.
	 */
	public ITableScheme createObject(Object... args) {
		return new StandardCodeTableScheme(this.tableName);
	}
}
