package com.valrerio.creater.data.tree;

/**
 * Root is reported for top-level nodes and Branch for the rest.
 */
public enum TreeNodeType {
    // 根节点
    Root,

    //树枝
    Branch,

    // 树叶
    Leaf,
}
