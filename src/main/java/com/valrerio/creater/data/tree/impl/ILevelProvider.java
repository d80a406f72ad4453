package com.valrerio.creater.data.tree.impl;

import com.valrerio.creater.data.tree.LevelTreeDefinition;

/**
 * Derives a node's level, its parent code and the SQL match values for one level from the node
 * code and the tree definition.
 */
public interface ILevelProvider {
    /**
     * 获取指定节点编号的层级
     *
     * @param data     树形表结构定义
     * @param nodeCode 节点编号
     * @return 层级
     */
    int getLevel(LevelTreeDefinition data, String nodeCode);

    /**
     * 获取父节点编号
     *
     * @param data      树形表结构定义
     * @param nodeLevel 节点层级
     * @param nodeCode  当前节点编号
     * @return 父节点编号
     */
    String getParentId(LevelTreeDefinition data, int nodeLevel, String nodeCode);

    /**
     * 获取对应层级的SQL Like 查找值
     *
     * @param data   树形表结构定义
     * @param level  层级
     * @param nodeId 当前节点编号
     * @return SQL Like 查找值
     */
    String getSqlLikeValue(LevelTreeDefinition data, int level, String nodeId);

    /**
     * 获取对应层级的SQL Except 查找值
     *
     * @param data   树形表结构定义
     * @param level  层级
     * @param nodeId 当前节点编号
     * @return SQL Except 查找值
     */
    String getSqlExceptValue(LevelTreeDefinition data, int level, String nodeId);
}
