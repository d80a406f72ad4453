/*
 * Configuration holder that builds an ITree from a configured table scheme and level definition,
 * leaving the concrete tree type to subclasses. createObject finds an IDbDataSource among its
 * arguments and builds the scheme from its creator. It then passes both, with the level
 * definition, to createTree. tableScheme must be set, by configuration or setTableScheme, before
 * createObject runs.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.metadata.ITableScheme;

public abstract class BaseLevelTreeConfig implements IConfigCreator<ITree> {
	/**
	 * Filled from configuration through the named dynamic factory, so a scheme creator is held,
	 * not a built scheme.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(factoryName = "__dn_xml_table_scheme_config_factory")
	private IConfigCreator<ITableScheme> tableScheme;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private LevelTreeDefinition levelTree;

	protected BaseLevelTreeConfig() {

	}

	@Override
	public ITree createObject(Object... args) {
		IDbDataSource source = ObjectUtil.confirmQueryObject(this, IDbDataSource.class, args);
		ITableScheme scheme = this.tableScheme.createObject();
		return this.createTree(scheme, this.levelTree, source);
	}

	protected abstract ITree createTree(ITableScheme scheme, LevelTreeDefinition levelTree, IDbDataSource source);

	protected final void setTableScheme(IConfigCreator<ITableScheme> tableScheme) {
		this.tableScheme = tableScheme;
	}

	protected final void setLevelTree(LevelTreeDefinition levelTree) {
		this.levelTree = levelTree;
	}

	public final IConfigCreator<ITableScheme> getTableScheme() {
		return tableScheme;
	}

	public final LevelTreeDefinition getLevelTree() {
		return levelTree;
	}
}
