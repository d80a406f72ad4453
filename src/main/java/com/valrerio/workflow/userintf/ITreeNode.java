package com.valrerio.workflow.userintf;

import java.util.Collection;

/**
 * 树节点接口。
 */
public abstract interface ITreeNode<T> {
  /**
   * 是否存在子节点。
   * @return 有子节点，返回true，否则返回false。
   */
  public abstract boolean hasChildren();

  /**
   * 获取父节点。
   * @return 父节点，如果是顶级节点，则返回null。
   */
  public abstract T getParent();

  /**
   * 获取子节点。
   * @return 子节点。
   */
  public abstract Collection<T> getChildren();
}
