/*
 * Chooses the data source for a page over a single main table whose detail view also covers child
 * tables, based on page style, through createGetSource and createPostSource. Insert, Update,
 * Delete and the POST edit use single-table sources. Detail instead uses the multi-table detail
 * source, which can reach the ChildTable configs through getChildResolvers, and Custom DetailList
 * pages list the rows of one chosen child table. Every source receives this config.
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
import com.valrerio.creater.data.source.MultipleDbDetailSource;
import com.valrerio.creater.data.source.SingleDbDeleteSource;
import com.valrerio.creater.data.source.SingleDbDetailSource;
import com.valrerio.creater.data.source.SingleDbEditSource;
import com.valrerio.creater.data.source.SingleDbInsertSource;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;

import java.util.ArrayList;

/**
 * 
 * <p>
 * 提供对单表的增删改，Detail含有子表的数据源
 */
@SourceConfig(namespaceType = NamespaceType.DataNew, author = "dev3", createDate = "2017-06-02", description = "提供对单表增删改，Detail含有子表的数据源")
public class SingleDbDetailListSourceConfig extends BaseTotalConfig implements IMultipleResolverConfig {

	/**
	 * Resolver creator for the main table, built by the named factory; it is also handed to each
	 * DbDetailListSource built here.
	 */
	@DynamicElement(factoryName = "__dn_xml_resolver_creator_config_factory")
	@TagElement(namespaceType = NamespaceType.DataNew)
	private IConfigCreator<TableResolver> resolver;

	/**
	 * Copied onto the multi-table source built for Detail; no other style reads it.
	 */
	@SimpleAttribute
	private boolean fillDetailData;

	/**
	 * Holds the ChildTable elements in document order; the Detail source reads them via
	 * getChildResolvers, and DetailList pages use the Index query value as a position in this
	 * list.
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
			return new SingleDbInsertSource(this);
		// Update gets a single-table detail source with no fill flag set, unlike Detail below.
		case Update:
			return new SingleDbDetailSource(this);
		case Delete:
			return new SingleDbDeleteSource(this);
		case Detail:
			MultipleDbDetailSource detailSource = new MultipleDbDetailSource(this);
			detailSource.setFillDetailData(fillDetailData);
			return detailSource;
		case List:
			return new DbListSource(this);
		case Custom:
			// DetailList custom styles pick a child table by the Index query value and build a
			// list source over it together with the main resolver. For example, Index=0 with one
			// child table selects it, while Index=1, a null child list or any other custom style
			// returns null.
			if (MetaDataUtil.startsWith(data.getStyle(), "DetailList")) {
				int index = ObjectUtil.value(data.getQueryString().apply("Index"),
						int.class);
				if (getChildTables() != null && index < getChildTables().size()) {
					ChildTableInfoConfig config = getChildTables().get(index);
					return new DbDetailListSource(this, getResolver(), config);
				}
			}
			return null;
		}
		// The switch has no default, so any style without a case reaches this line and gets null.
		return null;
	}

	@Override
	protected ISource createPostSource(PageStyle style, IInputData data) {
		// Insert and Update posts share one single-table edit source, List posts get a list
		// source, and other styles get null.
		switch (style) {
		case Insert:
		case Update:
			return new SingleDbEditSource(this);
		case List:
			return new DbListSource(this);
		default:
			break;
		}
		return null;
	}

}
