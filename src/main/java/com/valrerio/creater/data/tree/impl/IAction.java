package com.valrerio.creater.data.tree.impl;

/**
 * 行为
 *
 */
public interface IAction {
    /**
     * 执行行为
     */
    void doAction();
}
