/*
 * Declares one factory call that builds a DataRowTreeNode from a DataRow carrying Info values.
 */
package com.valrerio.creater.data.tree.impl;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.tree.DataRowTreeNode;

public interface ITreeNodeCreator {
    /**
     * 创建一个节点对象
     *
     * @param row 含有Info值的DataRow对象
     * @return DataRowTreeNode对象
     */
    DataRowTreeNode createNode(DataRow row);
}
