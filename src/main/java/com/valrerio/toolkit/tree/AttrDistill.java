package com.valrerio.toolkit.tree;

/**
 * Adapter that reads id, name and parent id from an arbitrary node object, so the tree code never
 * needs to know the node's type.
 */
public abstract class AttrDistill
{
    /**
     * 获取唯一标识属性
     * @param object Object
     * @return String
     */
    public abstract String getId(Object object);

    /**
     * 获取结点名称属性
     * @param object Object
     * @return String
     */
    public abstract String getName(Object object);

    /**
     * 获取父结点属性
     * @param object Object
     * @return String
     */
    public abstract String getParent(Object object);
}
