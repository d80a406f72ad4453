/*
 * Config for a multi-table delete source: createObject ignores its arguments and returns a new
 * delete source bound to this config, and isUseMetaData is fixed at false because no attribute is
 * read here.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.MultipleDbDeleteSource;
import com.valrerio.creater.sys.ISource;

/**
 * 
 * <p>
 * 
 * 提供针对多表的Delete数据源
 *
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev2", createDate = "2017-05-17", description = "提供对多表的Delete数据源")
public class MultipleDbDeleteSourceConfig extends BaseMultipleConfig implements IEditDbConfig {

	public MultipleDbDeleteSourceConfig() {
	}

	@Override
	public ISource createObject(Object... args) {
		return new MultipleDbDeleteSource(this);
	}

	@Override
	public boolean isUseMetaData() {
		return false;
	}
}
