/*
 * Config for the multi-table source that saves Insert and Update posts: createObject ignores its
 * arguments and returns a new edit source bound to this config, which exposes the useMetaData
 * attribute through isUseMetaData.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.MultipleDbEditSource;
import com.valrerio.creater.sys.ISource;

/**
 * 
 * <p>
 * 提供对多张表的Insert和Update数据源的配置
 * 
 *
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev2", createDate = "2017-05-17", description = "提供对多表的Insert和Update的数据源")
public class MultipleDbEditSourceConfig extends BaseMultipleConfig implements IEditDbConfig {

	/**
	 * 是否使用由个性化后台产生的数据源
	 */
	@SimpleAttribute
	private boolean useMetaData;

	public MultipleDbEditSourceConfig() {
	}

	public final boolean isUseMetaData() {
		return useMetaData;
	}

	@Override
	public ISource createObject(Object... args) {
		return new MultipleDbEditSource(this);
	}

}
