/*
 * Chooses which data source serves a page over one main table and several child tables, based on
 * the page style and on whether the request goes through createGetSource or createPostSource. The
 * main table's resolver creator and the list of ChildTable configs are filled from DataNew XML
 * elements. Every source built here receives this config, so it can read them back through
 * getMainResolver and getChildResolvers.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.annotation.SourceConfig;
import com.valrerio.creater.data.source.DbDetailListSource;
import com.valrerio.creater.data.source.DbListSource;
import com.valrerio.creater.data.source.MultipleDbDeleteSource;
import com.valrerio.creater.data.source.MultipleDbDetailSource;
import com.valrerio.creater.data.source.MultipleDbEditSource;
import com.valrerio.creater.data.source.MultipleDbInsertSource;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;

import java.util.ArrayList;

@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev1", createDate = "2017-06-07", description = "提供对单主表多从表增删改查")
public class MasterMultiDetailSourceConfig extends BaseTotalConfig implements IMultipleResolverConfig {

	@Override
	public Iterable<ChildTableInfoConfig> getChildResolvers() {
		return childTables;
	}

	/**
	 * Creator for the main table's resolver, built by the named factory from a DataNew element;
	 * getMainResolver and getResolver both return it.
	 */
	@DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
	@TagElement(namespaceType = NamespaceType.DataNew)
	private IConfigCreator<TableResolver> resolver;

	/**
	 * Holds the ChildTable elements in document order, and a child's position in this list is the
	 * Index that a DetailList request uses to select it. It may be null, which the Custom branch
	 * checks before indexing.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "ChildTable", objectType = ChildTableInfoConfig.class, isMultiple = true)
	private ArrayList<ChildTableInfoConfig> childTables;

	/**
	 * 
	 * @return the resolver
	 */
	@Override
	public IConfigCreator<TableResolver> getMainResolver() {
		return resolver;
	}

	/**
	 * @return the childTables
	 */
	public final ArrayList<ChildTableInfoConfig> getChildTables() {
		return childTables;
	}

	/**
	 * 
	 * @param resolver
	 *            the resolver to set
	 */
	protected final void setResolver(IConfigCreator<TableResolver> resolver) {
		this.resolver = resolver;
	}

	/**
	 * @return the resolver
	 */
	public final IConfigCreator<TableResolver> getResolver() {
		return resolver;
	}

	@Override
	protected ISource createGetSource(PageStyle style, IInputData data) {
		// Update and Detail both build the same detail source and differ only in the fill flag:
		// Update always sets true and Detail always sets false, with no attribute consulted.
		switch (style) {
		case Insert:
			return new MultipleDbInsertSource(this);
		case Update:
			MultipleDbDetailSource updateSource = new MultipleDbDetailSource(this);
			updateSource.setFillDetailData(true);
			return updateSource;
		case Delete:
			return new MultipleDbDeleteSource(this);
		case Detail:
			MultipleDbDetailSource detailSource = new MultipleDbDetailSource(this);
			detailSource.setFillDetailData(false);
			return detailSource;
		case List:
			return new DbListSource(this);
		case Custom:
			// Custom styles whose name begins with DetailList take the child table at the position
			// given by the Index query value. For example, Index=1 with two child tables selects
			// the second, while Index=2 fails the size check and returns null.
			if (MetaDataUtil.startsWith(data.getStyle(), "DetailList")) {
				int index = ObjectUtil
						.value(data.getQueryString().apply("Index"), int.class);
				if (getChildTables() != null && index < getChildTables().size()) {
					ChildTableInfoConfig config = getChildTables().get(index);
					return new DbDetailListSource(this, getResolver(), config);
				}
			}
			return null;
		default:
			return null;
		}
	}

	@Override
	protected ISource createPostSource(PageStyle style, IInputData data) {
		switch (style) {
		case Insert:
		case Update:
			return new MultipleDbEditSource(this);
		case List:
			return new DbListSource(this);
		default:
			break;
		}
		// Only Insert, Update and List have POST sources, with Insert and Update sharing one edit
		// source; any other style yields null.
		return null;
	}
}
