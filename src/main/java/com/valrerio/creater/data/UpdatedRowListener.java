package com.valrerio.creater.data;

import java.util.EventListener;

/**
 * 保存完行数据之后。
 */
public interface UpdatedRowListener extends EventListener {

  /**
   * 当刚刚保存行数据时。
   *
   * @param args 提供此事件的信息。
   */
  void updatedRow(final UpdatingEventArgs args);
}
