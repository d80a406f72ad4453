package com.valrerio.creater.data;

/**
 * One node of an ITree.
 */
public interface ITreeNode {
	String getId();

	String getName();

	String getParentId();

	ITreeNode getParent();

	Iterable<ITreeNode> getChildren();

	boolean hasChildren();
}
