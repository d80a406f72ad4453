/*
 * Holds two flags for a tree node: whether it is expanded and whether it is selected. Each has a
 * getter and a setter, is marked as a simple attribute with camel-case naming, and starts as
 * false.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

public class TreeNodeState {
    // 展开状态
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private boolean opened;

    public final boolean isOpened() {
        return this.opened;
    }

    public final void setOpened(boolean value) {
        this.opened = value;
    }

    // 选择状态
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private boolean selected;

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean value) {
        this.selected = value;
    }
}
