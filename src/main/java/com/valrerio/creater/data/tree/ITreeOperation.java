/*
 * Tree operation contract: supported operations, root id, id and parent field names, and node
 * moves.
 */
package com.valrerio.creater.data.tree;

import java.util.EnumSet;

public interface ITreeOperation {
	EnumSet<TreeOperation> getSupport();

	String getRootId();

	String getIdFieldName();
	
	String getParentFieldName();

	Object moveTreeNode(String srcNodeId, String dstNodeId);

	Object moveUpDown(String nodeId, TreeNodeMoveDirection direction);
}
