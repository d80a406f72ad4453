/*
 * Serves tree nodes for display. doAction chooses which nodes to return from the query string and
 * returns them as an array. The tree is built once in the constructor by the ITreeCreator, after
 * the optional database context has been set.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.creater.data.DbContextUtil;
import com.valrerio.creater.data.ITree;
import com.valrerio.creater.data.ITreeNode;
import com.valrerio.creater.data.source.BaseDbSource;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.OutputData;
import com.google.common.base.Strings;
import com.google.common.collect.Iterables;

public class TreeSource extends BaseDbSource {
    protected ITree tree;

    protected TreeSource() {
    }

    public TreeSource(ITreeCreator treeCreator) {
        if (!Strings.isNullOrEmpty(treeCreator.getContext()))
            setContext(DbContextUtil.createDbContext(treeCreator.getContext()));
        this.tree = treeCreator.createTree(this);
    }

    public final ITree getTree() {
        return this.tree;
    }

    public OutputData doAction(IInputData input) {
        Iterable<ITreeNode> treeNodes;
        String initVal = input.getQueryString().apply("InitValue");
        // InitValue takes priority: when it is present, the nodes needed to display that value
        // come from getDisplayTreeNodes. Otherwise an empty id or "#" loads the root nodes, and
        // any other id loads that node's children.
        if (Strings.isNullOrEmpty(initVal)) {
            String id = input.getQueryString().apply("id");
            if (Strings.isNullOrEmpty(id) || id.equals("#"))
                treeNodes = this.tree.getRootNodes();
            else
                treeNodes = this.tree.getChildNodes(id);
        } else
            treeNodes = this.tree.getDisplayTreeNodes(initVal);
        // The nodes are collected into an ITreeNode array, so every node is read from the tree
        // before the output is built.
        return OutputData.createDataNewObject(Iterables.toArray(treeNodes, ITreeNode.class));
    }
}
