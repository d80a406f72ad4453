/*
 * Builds a source's resolvers from its config in a fixed order: the config and any database it
 * names are applied first, then the main resolver is created for this source, then one
 * ChildTableInfo per configured child unless the source is single-table, and last the data right,
 * built over the main resolver. Subclasses reach the tables through getMainResolver,
 * getChildTables and getMainRow.
 */
package com.valrerio.creater.data.source;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.TableResolver;
import com.valrerio.creater.data.source.config.ChildTableInfoConfig;
import com.valrerio.creater.data.source.config.IBaseDbConfig;
import com.valrerio.creater.data.source.config.IMultipleResolverConfig;
import com.valrerio.creater.data.source.config.ISingleResolverConfig;
import com.valrerio.creater.right.IDataRight;

import java.util.ArrayList;
import java.util.List;

/**
 * A source over a main table and its child tables, as its config describes them, with the data
 * right of the main table.
 */
public abstract class BaseMultipleDbSource extends BaseDbSource {
	private TableResolver mainResolver;
	private final List<ChildTableInfo> childTables = new ArrayList<ChildTableInfo>();
	private boolean supportData;
	private IDataRight dataRight;

	protected BaseMultipleDbSource() {
	}

	protected BaseMultipleDbSource(IBaseDbConfig config) {
		DataNewDebug.assertArgumentNull(config, "config", null);
		// Set before the resolvers are created so a database named in the config is already in
		// place when they are built for this source.
		setConfig(config);
		mainResolver = createMainResolver(config, this);
		// isSingleTable is called here from the constructor, so an override runs before the
		// subclass's own fields are initialised; a null child list in the config just means no
		// children.
		if (!isSingleTable() && config instanceof IMultipleResolverConfig) {
			Iterable<ChildTableInfoConfig> children = ((IMultipleResolverConfig) config).getChildResolvers();
			if (children != null) {
				for (ChildTableInfoConfig item : children)
					childTables.add(new ChildTableInfo(this, item));
			}
		}
		// Without a data right in the config, supportData stays false and dataRight stays null.
		if (config.getDataRight() != null) {
			supportData = config.isSupportData();
			dataRight = config.getDataRight().createObject(mainResolver);
		}
	}

	/**
	 * The resolver of the config's main table (its only one for a single-table config).
	 */
	static TableResolver createMainResolver(IBaseDbConfig config, IDbDataSource source) {
		IConfigCreator<TableResolver> creator;
		// A config implementing both interfaces takes the single-resolver branch; one implementing
		// neither leaves creator null for the assertion below.
		if (config instanceof ISingleResolverConfig)
			creator = ((ISingleResolverConfig) config).getResolver();
		else if (config instanceof IMultipleResolverConfig)
			creator = ((IMultipleResolverConfig) config).getMainResolver();
		else
			creator = null;
		DataNewDebug.assertNotNull(creator, "配置中没有主表的Resolver", config);
		return creator.createObject(source);
	}

	/**
	 * A single-table source ignores the child tables of its config.
	 */
	protected boolean isSingleTable() {
		return false;
	}

	public final TableResolver getMainResolver() {
		return mainResolver;
	}

	protected void setMainResolver(TableResolver mainResolver) {
		DataNewDebug.assertArgumentNull(mainResolver, "mainResolver", this);
		this.mainResolver = mainResolver;
	}

	public final Iterable<ChildTableInfo> getChildTables() {
		return childTables;
	}

	public final Iterable<TableResolver> getChildResolvers() {
		// A fresh list on each call, so changes made by the caller do not reach childTables.
		List<TableResolver> result = new ArrayList<TableResolver>(childTables.size());
		for (ChildTableInfo item : childTables)
			result.add(item.getResolver());
		return result;
	}

	public final boolean isSupportData() {
		return supportData;
	}

	public final IDataRight getDataRight() {
		return dataRight;
	}

	/**
	 * The first row of the main table.
	 */
	public final DataRow getMainRow() {
		DataTable table = mainResolver.getHostTable();
		// Requires the main table to be loaded with at least one row, as after the resolver's
		// query in a detail source; only row 0 is ever returned.
		DataNewDebug.assertCondition(table != null && table.getRows().size() > 0,
				String.format("表%s中没有找到数据", mainResolver.getTableName()), this);
		return table.getRows().getItem(0);
	}
}
