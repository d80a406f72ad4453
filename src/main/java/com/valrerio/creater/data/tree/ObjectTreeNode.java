/*
 * Wraps another ITreeNode for output, passing id, name, children and parent lookups through to it
 * while recomputing the parent id and the node type. The constructor compares the wrapped node's
 * parent id with the given parentId. On a match it stores "#" to mark a top-level node; otherwise
 * it keeps the wrapped parent id. hasParent and getNodeType both read that stored value, so their
 * results are fixed at construction. The annotated fields name the attributes (children, parent,
 * text, type) read through the getters, and the protected setters discard their values.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.AccessMode;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.ITreeNode;

// Tree的节点，为了输出用
public final class ObjectTreeNode implements ITreeNode {
    private final ITreeNode treeNode;
    // id
    @SimpleAttribute(access = AccessMode.Method, namingRule = NamingRule.Camel)
    private String id;

    public ObjectTreeNode(ITreeNode treeNode) {
        // Defaults parentId to "-1", so only a node whose own parent id is "-1" counts as top
        // level; for example, a parent of "-1" becomes "#" while a parent of "12" stays "12".
        this(treeNode, "-1");
    }

    public ObjectTreeNode(ITreeNode treeNode, String parentId) {
        DataNewDebug.assertArgumentNull(treeNode, "treeNode", null);
        DataNewDebug.assertArgumentNull(parentId, "parentId", null);
        this.treeNode = treeNode;
        // A wrapped parent equal to the given parentId marks this node as a root, stored as "#";
        // any other value passes through unchanged.
        if (this.treeNode.getParentId().equals(parentId))
            this.parentId = "#";
        else
            this.parentId = this.treeNode.getParentId();
    }

    /**
     * Has no effect: getId always reads the id from the wrapped node.
     */
    protected final void setId(String value) {
    }

    // 是否存在子节点
    @SimpleAttribute(access = AccessMode.Method, localName = "children", useOriginType = true)
    private boolean children;

    protected final void setChildren(boolean value) {
    }

    @Override
    public boolean hasChildren() {
        return treeNode.hasChildren();
    }

    public final boolean isChildren() {
        return this.hasChildren();
    }

    // 是否存在父节点
    public boolean hasParent() {
        // True when the parent was not rewritten to "#", that is, when the node sits below the top level.
        return !"#".equals(this.parentId);
    }

    // 父节点
    @SimpleAttribute(access = AccessMode.Method, localName = "parent")
    private String parentId;

    protected final void setParentId(String value) {
    }

    @Override
    public String getParentId() {
        return parentId;
    }

    // 父节点
    @Override
    public ITreeNode getParent() {
        return treeNode.getParent();
    }

    // 子节点集合
    @Override
    public Iterable<ITreeNode> getChildren() {
        return treeNode.getChildren();
    }

    @Override
    public String getId() {
        return treeNode.getId();
    }

    // 节点的显示内容
    @SimpleAttribute(access = AccessMode.Method, localName = "text")
    private String name;

    protected final void setName(String value) {
    }

    @Override
    public String getName() {
        return treeNode.getName();
    }

    // 类型，参见TreeNodeType的定义
    @SimpleAttribute(access = AccessMode.Method, localName = "type")
    private TreeNodeType nodeType;

    protected final void setNodeType(TreeNodeType value) {
    }

    /**
     * Only two of the three TreeNodeType values come out here: Root when the parent was rewritten
     * to "#", and Branch otherwise, so Leaf is never returned.
     */
    public TreeNodeType getNodeType() {
        if ("#".equals(parentId))
            return TreeNodeType.Root;
        else
            return TreeNodeType.Branch;
    }
}
