package com.valrerio.creater.data;

import java.util.EventListener;

/**
 * <p>标题: UpdatingRowListener</p>
 * <p>描述: 当行操作时
 *
 */
public interface UpdatingRowListener extends EventListener
{
    /**
     * 当行操作时
     * @param e
     */
    void updatingRow(final UpdatingEventArgs e);
}
