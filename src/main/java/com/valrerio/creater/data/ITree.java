package com.valrerio.creater.data;

/**
 * A tree read from the database: its roots, a node by id, the children of a node and the nodes
 * needed to show a given node.
 */
public interface ITree {
	int getTopLevel();

	boolean isOnlyLeafSelected();

	String getRootParentId();

	Iterable<ITreeNode> getRootNodes();

	ITreeNode getTreeNode(String id);

	Iterable<ITreeNode> getDisplayTreeNodes(String id);

	Iterable<ITreeNode> getChildNodes(String parentId);
}
