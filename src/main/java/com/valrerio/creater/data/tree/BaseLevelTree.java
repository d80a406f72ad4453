/*
 * Serves a tree whose depth is derived from each node id, answering root, child, single-node and
 * display queries with LIKE-based selects through a LevelSelector. The ILevelProvider maps an id
 * to its level and a level to a LIKE pattern, and the LevelTreeDefinition supplies the id field
 * and level count. TreeUtil runs each select and wraps the rows through createNode. Every query
 * shares the order string, which is read only when the select runs, so setOrder affects later
 * calls.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.ITreeNode;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.tree.impl.IAction;
import com.valrerio.creater.data.tree.impl.ILevelProvider;
import com.valrerio.creater.data.tree.impl.ITreeNodeCreator;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.EnumSet;

public abstract class BaseLevelTree implements ITree, ITreeNodeCreator, ITreeOperationCreator {
	/**
	 * Shared by every instance: supports only the Base operation and uses the default Id and
	 * ParentId field names.
	 */
	private static final ITreeOperation Operation = new DefaultTreeOperation(EnumSet.of(TreeOperation.Base), "");
	private final LevelSelector selector;
	private final ILevelProvider provider;
	private final LevelTreeDefinition definition;
	private String order;

	BaseLevelTree(ITableScheme scheme, LevelTreeDefinition levelDef, IDbDataSource source, ILevelProvider provider) {
		this.selector = new LevelSelector(scheme, levelDef, source);
		this.provider = provider;
		this.definition = levelDef;
	}

	@Override
	public int getTopLevel() {
		return 1;
	}

	@Override
	public boolean isOnlyLeafSelected() {
		return false;
	}

	@Override
	public String getRootParentId() {
		return "#";
	}

	@Override
	public Iterable<ITreeNode> getRootNodes() {
		return this.selectChildNode(null, 0);
	}

	@Override
	public ITreeNode getTreeNode(String id) {
		return TreeUtil.getTreeNode(this.selector, this, id);
	}

	@Override
	public Iterable<ITreeNode> getDisplayTreeNodes(String id) {
		// The level of id picks the condition built by TreeUtil.getLevelBuilder; the select is
		// wrapped in an IAction and handed to TreeUtil.selectData together with id.
		final int level = this.provider.getLevel(this.definition, id);
		final IParamBuilder builder = TreeUtil.getLevelBuilder(this.selector, this.definition, level, id, this.provider);
		final Iterable<ITreeNode> data = TreeUtil.selectData(this.selector, this, new IAction() {
			@Override
			public void doAction() {
				BaseLevelTree.this.selector.select(builder, BaseLevelTree.this.order);
			}
		}, id);
		return TreeUtil.getDisplayTreeNodes(data, id);
	}

	@Override
	public Iterable<ITreeNode> getChildNodes(String parentId) {
		int level = this.provider.getLevel(this.definition, parentId);
		// A parent on the deepest level gets an empty list without a query; with 3 total levels, a
		// parent on level 2 returns empty, while one on level 1 selects level 2.
		if (level == this.definition.getTotalLevel() - 1)
			return new ArrayList<ITreeNode>();
		return this.selectChildNode(parentId, level + 1);
	}

	@Override
	public final DataRowTreeNode createNode(DataRow row) {
		return new LevelDataRowTreeNode(this, row, this.definition, this.provider);
	}

	@Override
	public ITreeOperation createOperation() {
		return Operation;
	}

	private final Iterable<ITreeNode> selectChildNode(final String parentId, int level) {
		final String value = this.provider.getSqlLikeValue(this.definition, level, parentId);
		final IFieldInfo fieldInfo = this.selector.getFieldInfo(this.definition.getIdField());
		// Matches ids on the requested level by the provider's LIKE pattern; getRootNodes passes a
		// null parent and level 0.
		IParamBuilder builder = ParamBuilder.createSingleSql(this.selector.getContext(), fieldInfo, "LIKE", value);
		// With a parent, a second '<>' condition with parentId as its value is built on the id
		// field and combined with the LIKE one.
		if (!Strings.isNullOrEmpty(parentId))
			builder = ParamBuilder
					.createParamBuilder(new IParamBuilder[] {
							builder,
							ParamBuilder.createSingleSql(this.selector.getContext(), fieldInfo, "<>", this.definition
									.getIdField()
									+ 1, parentId) });
		final IParamBuilder selectBuilder = builder;
		return TreeUtil.selectData(this.selector, this, new IAction() {
			@Override
			public void doAction() {
				BaseLevelTree.this.selector.select(selectBuilder, BaseLevelTree.this.order);
			}
		}, null);
	}

	public final String getOrder() {
		return order;
	}

	public final void setOrder(String order) {
		this.order = order;
	}
}
