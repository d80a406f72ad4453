/*
 * Reads a tree from a database table in which each row stores its parent id and a layer code,
 * loading nodes on demand through TreeSelector. Root nodes, their parent id and the top level are
 * computed lazily by initTree on first use, and every query is ordered by the layer column. When a
 * data right is set, each query's parameters are combined with the list condition that right
 * returns for the current user. Rows become NormalDataRowTreeNode objects through createNode.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.GlobalVariable;
import com.valrerio.core.sys.IUserInfo;
import com.valrerio.core.sys.IterableUtil;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.IParamBuilder;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.ITreeNode;
import com.valrerio.creater.data.ParamBuilder;
import com.valrerio.creater.data.RootSearchType;
import com.valrerio.creater.data.tree.impl.IAction;
import com.valrerio.creater.data.tree.impl.ITreeNodeCreator;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoIndexer;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.right.IDataRight;
import com.valrerio.creater.right.ListDataRightEventArgs;
import com.google.common.collect.Iterables;

import java.util.ArrayList;
import java.util.EnumSet;

/**
 * 面向数据库的树结构<br>
 */
public class NormalDbTree implements ITree, ITreeNodeCreator,
		ITreeOperationCreator, IFieldInfoIndexer {
	private final TreeSelector selector;
	private final com.valrerio.creater.data.tree.DbTreeDefinition definition;
	/**
	 * SQL ordering clause on the layer column, built once in the constructor and reused by every
	 * select.
	 */
	private final String order;
	/**
	 * Guards initTree so the root data are computed at most once.
	 */
	private boolean initRoot;
	private int topLevel;
	private String rootParentId;
	private Iterable<ITreeNode> rootNodes;
	private final ITreeOperation treeOperation;
	private IDataRight dataRight;
	private boolean onlyLeafSelected;

	public NormalDbTree(ITableScheme scheme,
			com.valrerio.creater.data.tree.DbTreeDefinition treeDef,
			IDbDataSource dataSource) {
		// The default operation set allows only creating child nodes.
		this(scheme, treeDef, dataSource, new DefaultTreeOperation(
				EnumSet.of(TreeOperation.NewChild), treeDef));
	}

	public NormalDbTree(ITableScheme scheme,
			com.valrerio.creater.data.tree.DbTreeDefinition treeDef,
			IDbDataSource dataSource, ITreeOperation treeOperation) {
		DataNewDebug.assertArgumentNull(dataSource, "source", null);
		DataNewDebug.assertArgumentNull(scheme, "scheme", null);
		DataNewDebug.assertArgumentNull(treeDef, "treeDef", null);
		definition = treeDef;
		// E.g. a layer field mapped to column LAYER gives "ORDER BY LAYER".
		order = new StringBuilder("ORDER BY ").append(
				scheme.getItem(treeDef.getLayerField()).getFieldName())
				.toString();
		selector = new TreeSelector(scheme, treeDef, dataSource);
		this.treeOperation = treeOperation;
	}

	@Override
	public IFieldInfo getItem(String nickName) {
		return selector.getItem(nickName);
	}

	@Override
	public ITreeOperation createOperation() {
		return treeOperation;
	}

	@Override
	public DataRowTreeNode createNode(DataRow dataRow) {
		return new NormalDataRowTreeNode(this, dataRow, definition);
	}

	public int getTopLevel() {
		initTree();
		return topLevel;
	}

	public boolean isOnlyLeafSelected() {
		return onlyLeafSelected;
	}

	public String getRootParentId() {
		initTree();
		return rootParentId;
	}

	@Override
	public Iterable<ITreeNode> getRootNodes() {
		initTree();
		return rootNodes;
	}

	@Override
	public ITreeNode getTreeNode(final String id) {
		// Without a data right, the lookup goes to TreeUtil. Otherwise the id condition is merged
		// with the right's condition and the first matching row is returned, so a node hidden by
		// the right comes back as null.
		if (dataRight == null) {
			return TreeUtil.getTreeNode(selector, this, id);
		} else {
			final IParamBuilder builder = getDataRightBuilder(selector
					.createParamBuilder(null, new String[] { definition
							.getIdField() }, new Object[] { id }));
			Iterable<ITreeNode> nodes = TreeUtil.selectData(selector, this,
					new IAction() {
						@Override
						public void doAction() {
							selector.select(builder, order);
						}
					}, null);

			return Iterables.getFirst(nodes, null);
		}
	}

	@Override
	public Iterable<ITreeNode> getDisplayTreeNodes(String displayId) {
		ITreeNode node = getTreeNode(displayId);
		// An unknown or hidden display id falls back to the root nodes.
		if (node == null)
			return getRootNodes();
		final IParamBuilder builder = getDataRightBuilder(TreeUtil
				.getValueBuilder(selector, definition, getTopLevel(),
						(NormalDataRowTreeNode) node));
		// A null builder from TreeUtil yields an empty list and no query is run.
		if (builder == null)
			return new ArrayList<ITreeNode>();

		Iterable<ITreeNode> nodes = TreeUtil.selectData(selector, this,
				new IAction() {
					@Override
					public void doAction() {
						selector.select(builder, order);
					}
				}, displayId);

		return TreeUtil.getDisplayTreeNodes(nodes, displayId);
	}

	@Override
	public Iterable<ITreeNode> getChildNodes(final String parentId) {
		// parentId must be non-empty. The children are the rows whose parent id column equals it,
		// ordered by layer.
		DataNewDebug.assertArgumentNullOrEmpty(parentId, "parentId", this);
		if (dataRight == null) {
			return TreeUtil.selectData(selector, this, new IAction() {
				@Override
				public void doAction() {
					selector.selectWithParam(null, order,
							definition.getParentIdField(), parentId);
				}
			}, null);
		} else {
			final IParamBuilder builder = getDataRightBuilder(selector
					.createParamBuilder(null,
							new String[] { definition.getParentIdField() },
							new Object[] { parentId }));
			return TreeUtil.selectData(selector, this, new IAction() {
				@Override
				public void doAction() {
					selector.select(builder, order);
				}
			}, null);
		}
	}

	private void initTree() {
		if (!initRoot) {
			// The flag is set before any work because getRootParentId and getRootNodes below call
			// initTree again; setting it later would recurse without end.
			initRoot = true;
			String rootId = definition.getRootId();
			// In ParentId mode the roots are all children of the configured root id, and the top
			// level comes from the first of them.
			if (definition.getSearchType() == RootSearchType.ParentId) {
				rootParentId = rootId;
				rootNodes = getChildNodes(getRootParentId());
				setTopLevel(Iterables.getFirst(getRootNodes(), null));
			} else {
				ITreeNode root = getTreeNode(rootId);
				if (root != null) {
					rootParentId = root.getParentId();
					rootNodes = IterableUtil.convert(root);
				} else {
					// A missing root leaves "-1" as parent id and no root nodes, and the call
					// below then sets topLevel to 0.
					rootParentId = "-1";
					rootNodes = new ArrayList<ITreeNode>();
				}

				setTopLevel(root);
			}
		}
	}

	private IParamBuilder getDataRightBuilder(IParamBuilder builder) {
		if (dataRight != null) {
			// The right's list SQL is built for the user held by GlobalVariable at call time, so
			// results depend on the current user.
			IUserInfo userInfo = GlobalVariable.getInstance().getUserInfo();
			IParamBuilder rightBuilder = dataRight
					.getListSql(new ListDataRightEventArgs(selector
							.getContext(), userInfo, selector));
			return ParamBuilder.createParamBuilder(builder, rightBuilder);
		} else {
			return builder;
		}
	}

	private void setTopLevel(ITreeNode node) {
		// Each three characters of the layer count as one level: a layer of "001002" gives 6 / 3 =
		// 2, and no node gives 0. The cast expects a NormalDataRowTreeNode.
		topLevel = node == null ? 0 : ((NormalDataRowTreeNode) node).getLayer()
				.length() / 3;
	}

	public final IDataRight getDataRight() {
		return dataRight;
	}

	public final void setDataRight(IDataRight dataRight) {
		this.dataRight = dataRight;
	}

	public final void setOnlyLeafSelected(boolean onlyLeafSelected) {
		this.onlyLeafSelected = onlyLeafSelected;
	}
}
