/*
 * Config for the source that serves a multi-table Insert page on GET. It reads a useMetaData
 * attribute and any number of table resolver creators. createObject then assembles a fresh insert
 * source from them on each call.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.MultipleDbInsertSource;
import com.valrerio.creater.sys.ISource;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 提供对多张表的Insert在Get的时候的数据源
 *
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev2", createDate = "2017-05-17", description = "提供对多表的Insert在Get的时候的数据源")
public class MultipleDbInsertSourceConfig extends BaseDbConfig {

	/**
	 * 是否使用由个性化后台产生的数据源
	 */
	@SimpleAttribute
	private boolean useMetaData;

	/**
	 * Each matching element adds one creator, kept in an ArrayList in document order; the field
	 * may be null when none is given.
	 */
	@DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory", isMultiple = true, collectionType = ArrayList.class)
	private List<IConfigCreator<TableResolver>> resolvers;

	public MultipleDbInsertSourceConfig() {
	}

	@Override
	public ISource createObject(Object... args) {
		MultipleDbInsertSource source = new MultipleDbInsertSource(this);
		// The flag is set before any resolver is created, so resolvers built from this source
		// already see it.
		source.setUseMetaData(useMetaData);
		// A null list leaves the source with no table resolvers. Otherwise each creator receives
		// the new source as its argument and its resolver is added in list order, so two elements
		// give two resolvers, the first coming from the first element.
		if (resolvers != null) {
			for (IConfigCreator<TableResolver> config : resolvers) {
				TableResolver resolver = config.createObject(source);
				source.addTableResolver(resolver);
			}
		}
		return source;
	}

	public final boolean isUseMetaData() {
		return useMetaData;
	}

	/**
	 * 
	 * @return the resolvers
	 */
	public final List<IConfigCreator<TableResolver>> getResolvers() {
		return resolvers;
	}

	/**
	 * 
	 * @param resolvers
	 *            the resolvers to set
	 */
	protected final void setResolvers(List<IConfigCreator<TableResolver>> resolvers) {
		this.resolvers = resolvers;
	}
}
