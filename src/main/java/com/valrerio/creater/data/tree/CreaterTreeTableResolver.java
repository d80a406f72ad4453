/*
 * Table resolver for a parent/child tree table that adds node moving and keeps the tree columns
 * consistent on save. Each constructor loads the source scheme and requires a CreaterDataXml
 * carrying a tree definition, whose field names and root id the getters and updates use. Move
 * operations rearrange rows through TreeUtil, write them with updateDatabase and return the key
 * data. onUpdatingRow fills parent, leaf and layer on insert and refuses to remove nodes that
 * still have children.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.AdapterCommand;
import com.valrerio.creater.data.CreaterDataXml;
import com.valrerio.creater.data.CreaterTableResolver;
import com.valrerio.creater.data.IDbDataSource;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.UpdateKind;
import com.valrerio.creater.data.UpdatingEventArgs;
import com.valrerio.creater.data.WebPostException;
import com.google.common.base.Strings;

import java.util.EnumSet;

public class CreaterTreeTableResolver extends CreaterTableResolver implements ITreeOperation {
	/**
	 * Static and shared by every instance; each constructor adds NewChild, MoveNode and MoveUpDown
	 * to it through setTreeScheme.
	 */
	private static final EnumSet<TreeOperation> Operation = EnumSet.noneOf(TreeOperation.class);
	private CreaterDataXml treeScheme;

	public CreaterTreeTableResolver(String fileName, IDbDataSource source) {
		super(fileName, source);
		this.setTreeScheme();
	}

	public CreaterTreeTableResolver(String fileName, String tableName, IDbDataSource source) {
		super(fileName, tableName, source);
		this.setTreeScheme();
	}

	public CreaterTreeTableResolver(CreaterDataXml dataXml, IDbDataSource source) {
		super(dataXml, source);
		this.setTreeScheme();
	}

	@Override
	public EnumSet<TreeOperation> getSupport() {
		return Operation;
	}

	@Override
	public String getRootId() {
		return this.treeScheme.getTreeDefinition().getRootId();
	}

	@Override
	public String getIdFieldName() {
		return this.treeScheme.getTreeDefinition().getIdField();
	}

	@Override
	public String getParentFieldName() {
		return this.treeScheme.getTreeDefinition().getParentIdField();
	}

	@Override
	public Object moveUpDown(String nodeId, TreeNodeMoveDirection direction) {
		DataNewDebug.assertArgumentNull(nodeId, "nodeId", this);
		TreeUtil.sortTree(this, this.treeScheme.getTreeDefinition(), nodeId, direction);
		this.updateDatabase();
		return this.createKeyData();
	}

	@Override
	public Object moveTreeNode(String srcNodeId, String dstNodeId) {
		DataNewDebug.assertArgumentNull(srcNodeId, "srcNodeId", this);
		DataNewDebug.assertArgumentNull(dstNodeId, "dstNodeId", this);
		TreeUtil.moveTree(this, this.treeScheme.getTreeDefinition(), srcNodeId, dstNodeId);
		this.updateDatabase();
		return this.createKeyData();
	}

	public CreaterDataXml getTreeScheme() {
		return treeScheme;
	}

	private void setTreeScheme() {
		Operation.add(TreeOperation.NewChild);
		Operation.add(TreeOperation.MoveNode);
		Operation.add(TreeOperation.MoveUpDown);
		this.treeScheme = (CreaterDataXml) this.getSourceSchemeEx();
		// Fails when the data XML defines no dn:Tree element, since every tree getter and update
		// dereferences this definition.
		DataNewDebug.assertNotNull(this.treeScheme.getTreeDefinition(), "DataXml没有定义dn:Tree", this.treeScheme);
	}

	public final ITree createTree() {
		return new NormalDbTree(this.treeScheme, this.treeScheme.getTreeDefinition(), this.getSource(), this);
	}

	@Override
	protected void onUpdatingRow(UpdatingEventArgs e) {
		super.onUpdatingRow(e);
		com.valrerio.creater.data.tree.DbTreeDefinition def = this.treeScheme.getTreeDefinition();
		switch (e.getStatus()) {
			case Insert:
				// An insert with an empty parent is placed directly under the root id, and every
				// new row starts as a leaf (1).
				if (Strings.isNullOrEmpty(e.getRow().getItem(def.getParentIdField()).toString()))
					e.getRow().setItem(def.getParentIdField(), def.getRootId());
				e.getRow().setItem(def.getLeafField(), 1);
				// Layer is derived from the parent id after the root default above has been
				// applied.
				e.getRow().setItem(def.getLayerField(),
						TreeUtil.getLayer(this, def, e.getRow().getItem(def.getParentIdField()).toString()));
				break;
			case Update:
				// A fake delete arrives as an update; a leaf value of 0 means the node still has
				// children, so removal is refused, otherwise the parent id goes to
				// TreeUtil.setParentLeaf.
				if (isFakeDelete() && e.getInvokeMethod() == UpdateKind.Delete) {
					if (ObjectUtil.value(e.getRow().getItem(def.getLeafField()), Integer.class) == 0)
						throw new WebPostException("该节点下还有子节点，不能删除！");
					TreeUtil.setParentLeaf(this, def, e.getRow().getItem(def.getParentIdField()).toString());
				}
				break;
			case Delete:
				// Same child check as the fake delete; the message says the node still has
				// children and cannot be deleted.
				if (ObjectUtil.value(e.getRow().getItem(def.getLeafField()), Integer.class) == 0)
					throw new WebPostException("该节点下还有 子节点，不能删除！");
				// Adapter commands are narrowed to Update alone before the parent's leaf flag is
				// adjusted.
				this.setCommands(EnumSet.of(AdapterCommand.Update));
				TreeUtil.setParentLeaf(this, def, e.getRow().getItem(def.getParentIdField()).toString());
				break;
		}
	}
}
