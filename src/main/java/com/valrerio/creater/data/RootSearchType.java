package com.valrerio.creater.data;

/**
 * How a tree finds its roots: the children of the root id, or the node with the root id itself.
 */
public enum RootSearchType {
	ParentId, Id
}
