/*
 * Builds a tree node from one data row of a level tree: id and name come from the configured
 * fields, and the ILevelProvider derives the level and parent id from the id.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.tree.impl.ILevelProvider;

public class LevelDataRowTreeNode extends DataRowTreeNode {

	@SimpleAttribute(localName = "type")
	private TreeNodeType nodeType;

	public LevelDataRowTreeNode(ITree tree, DataRow dataRow,
			LevelTreeDefinition treeDef, ILevelProvider levelProvider) {
		super(tree, dataRow);
		id = dataRow.getItem(treeDef.getIdField()).toString();
		name = dataRow.getItem(treeDef.getNameField()).toString();
		int level = levelProvider.getLevel(treeDef, id);
		parentId = levelProvider.getParentId(treeDef, level, id);

		// Every level above the deepest may have children. With three levels, level 0 is Root,
		// level 1 is Branch and level 2 is Leaf.
		if (level < treeDef.getTotalLevel() - 1) {
			setHasChild(true);
			nodeType = level == 0 ? TreeNodeType.Root : TreeNodeType.Branch;
		} else {
			nodeType = TreeNodeType.Leaf;
		}
	}

	public final TreeNodeType getNodeType() {
		return nodeType;
	}

	@Override
	public boolean hasParent() {
		return nodeType != TreeNodeType.Root;
	}

}
