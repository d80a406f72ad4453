/*
 * Tree node backed by a DataRow whose parent and children are loaded lazily from its owning ITree
 * and then cached. Subclasses fill id, name and parentId, and hasChild decides whether getChildren
 * queries the tree at all. The annotated fields set the names under which the node is written out,
 * such as text for the name and parent for the parent id.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.ITreeNode;

public abstract class DataRowTreeNode implements ITreeNode, IRegName {
	/**
	 * Mark the parent and children as already looked up, so a null result is cached too and not
	 * queried again.
	 */
	private boolean calParent;
	private boolean calChildren;
	private Iterable<ITreeNode> children;
	private ITreeNode parent;
	private ITree tree;
	private DataRow row;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	protected String id;

	@SimpleAttribute(localName = "text")
	protected String name;

	@ObjectElement(namingRule = NamingRule.Camel)
	private TreeNodeState state;

	/**
	 * A null value counts as no children in hasChildren.
	 */
	@SimpleAttribute(localName = "children", useOriginType = true)
	private Boolean hasChild;

	@SimpleAttribute(localName = "parent")
	protected String parentId;

	protected DataRowTreeNode(ITree tree, DataRow row) {
		DataNewDebug.assertArgumentNull(tree, "tree", null);
		DataNewDebug.assertArgumentNull(row, "row", null);
		this.row = row;
		this.tree = tree;
	}

	@Override
	public String getId() {
		return this.id;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public String getRegName() {
		return this.id;
	}

	@Override
	public Iterable<ITreeNode> getChildren() {
		if (!this.calChildren) {
			this.calChildren = true;
			// Nodes without children return null, not an empty iterable.
			this.children = this.hasChildren() ? this.tree.getChildNodes(this.id) : null;
		}
		return this.children;
	}

	@Override
	public ITreeNode getParent() {
		if (!this.calParent) {
			// Queried once by parentId; whatever comes back, null included, is kept.
			this.parent = this.tree.getTreeNode(this.parentId);
			this.calParent = true;
		}
		return this.parent;
	}

	@Override
	public String getParentId() {
		return this.parentId;
	}

	@Override
	public boolean hasChildren() {
		if (this.hasChild != null && this.hasChild)
			return true;
		return false;
	}

	public abstract boolean hasParent();

	public final TreeNodeState getState() {
		return state;
	}

	public final void setState(TreeNodeState state) {
		this.state = state;
	}

	public final Boolean getHasChild() {
		return hasChild;
	}

	public final void setHasChild(Boolean hasChild) {
		this.hasChild = hasChild;
	}

	public final ITree getTree() {
		return tree;
	}

	public final DataRow getRow() {
		return row;
	}
}
