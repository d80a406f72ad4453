/*
 * Chooses the data source for a page over one main table and several child tables, based on page
 * style, through createGetSource and createPostSource. It builds the same sources as
 * MasterMultiDetailSourceConfig, with two differences: Detail takes its fill flag from a
 * fillDetailData attribute, and the Custom branch reads Index with a fallback of 0. Each source
 * gets this config and reads the main resolver and child tables through getMainResolver and
 * getChildResolvers.
 */
package com.valrerio.creater.data.source.config;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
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

/**
 * <p>
 * 提供对单主表，多从表的数据源
 *
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev3", createDate ="2017-05-17", description = "提供对单主表，多从表的增删改查的数据源") 
public class MultipleMDSourceConfig extends BaseTotalConfig implements IMultipleResolverConfig {
	/**
	 * Main table resolver creator built from a DataNew element, returned by both getMainResolver
	 * and getResolver.
	 */
	@DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
	@TagElement(namespaceType = NamespaceType.DataNew)
	private IConfigCreator<TableResolver> resolver;
	/**
	 * Read only by the Detail case in createGetSource; Update ignores it.
	 */
	@SimpleAttribute
	private boolean fillDetailData;
	/**
	 * Holds the ChildTable elements in document order; a list position is what the Index query
	 * value of a DetailList request selects.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, localName = "ChildTable", objectType = ChildTableInfoConfig.class, isMultiple = true)
	private ArrayList<ChildTableInfoConfig> childTables;

	@Override
	public IConfigCreator<TableResolver> getMainResolver() {
		return resolver;
	}

	@Override
	public Iterable<ChildTableInfoConfig> getChildResolvers() {
		return childTables;
	}

	public final IConfigCreator<TableResolver> getResolver() {
		return resolver;
	}

	public final boolean isFillDetailData() {
		return fillDetailData;
	}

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

	@Override
	protected ISource createGetSource(PageStyle style, IInputData data) {
		switch (style) {
		case Insert:
			return new MultipleDbInsertSource(this);
		// Update always loads detail data by setting the flag to true, whereas Detail follows the
		// configured fillDetailData attribute.
		case Update:
			MultipleDbDetailSource updateSource = new MultipleDbDetailSource(this);
			updateSource.setFillDetailData(true);
			return updateSource;
		case Delete:
			return new MultipleDbDeleteSource(this);
		case Detail:
			MultipleDbDetailSource detailSource = new MultipleDbDetailSource(this);
			detailSource.setFillDetailData(fillDetailData);
			return detailSource;
		case List:
			return new DbListSource(this);
		case Custom:
			// ObjectUtil.value gets 0 as its fallback for Index, so a DetailList request without
			// Index picks the first child table. With three child tables, Index=2 picks the third
			// and Index=3 yields null.
			if (MetaDataUtil.startsWith(data.getStyle(), "DetailList")) {
				int index = ObjectUtil.value(data.getQueryString().apply("Index"),
						int.class, 0);
				if (index < childTables.size()) {
					ChildTableInfoConfig config = childTables.get(index);
					return new DbDetailListSource(this, resolver, config);
				}
			}
		// Custom styles that do not start with DetailList, or whose Index is past the end of the
		// child list, fall through to this default and return null, as does any style without a
		// case.
		default:
			return null;
		}
	}

	@Override
	protected ISource createPostSource(PageStyle style, IInputData data) {
		// POST is served only for Insert, Update and List: the first two share one multi-table
		// edit source, List gets a list source, and anything else gets null.
		switch (style) {
		case Insert:
		case Update:
			return new MultipleDbEditSource(this);
		case List:
			return new DbListSource(this);
		default:
			break;
		}
		return null;
	}

}
