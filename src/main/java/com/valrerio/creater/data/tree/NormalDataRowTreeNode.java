/*
 * Builds a tree node from a row of a parent-id tree. Id, name, parent id, layer and leaf flag are
 * read from the columns named in DbTreeDefinition, and the root is detected from the definition's
 * root id and search type.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.ITree;

public class NormalDataRowTreeNode extends DataRowTreeNode {

	private String layer;

	@SimpleAttribute(localName = "type")
	private TreeNodeType nodeType;
	private boolean hasParent;

	public NormalDataRowTreeNode(ITree tree, DataRow dataRow,
			com.valrerio.creater.data.tree.DbTreeDefinition treeDef) {
		super(tree, dataRow);
		DataNewDebug.assertArgumentNull(treeDef, "treeDef", null);
		hasParent = true;
		id = dataRow.getItem(treeDef.getIdField()).toString();
		name = dataRow.getItem(treeDef.getNameField()).toString();
		parentId = dataRow.getItem(treeDef.getParentIdField()).toString();
		layer = dataRow.getItem(treeDef.getLayerField()).toString();

		int leaf = Integer.parseInt(dataRow.getItem(treeDef.getLeafField())
				.toString());

		// A leaf value of 0 marks a branch that has children; any other number marks a leaf whose
		// child flag is set to null. A non-numeric value throws NumberFormatException.
		if (leaf == 0) {
			setHasChild(true);
			nodeType = TreeNodeType.Branch;
		} else {
			setHasChild(null);
			nodeType = TreeNodeType.Leaf;
		}

		// Depending on the search type, either the node's own id or its parent id is compared with
		// the root id. On a match, setRoot overrides the type and parent id set above.
		switch (treeDef.getSearchType()) {
		case Id:
			if (id.equals(treeDef.getRootId()))
				setRoot();
			break;
		case ParentId:
			if (parentId.equals(treeDef.getRootId()))
				setRoot();
			break;
		}
	}

	@Override
	public boolean hasParent() {
		return hasParent;
	}

	private void setRoot() {
		parentId = "#";
		nodeType = TreeNodeType.Root;
		hasParent = false;
	}

	public final String getLayer() {
		return layer;
	}

	public final TreeNodeType getNodeType() {
		return nodeType;
	}

}
