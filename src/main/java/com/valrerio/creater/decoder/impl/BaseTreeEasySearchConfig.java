/*
 * Abstract base for tree EasySearch configurations that adds one flag, onlyLeafSelected. The flag
 * is read from an attribute defaulting to false and exposed through final accessors.
 */
package com.valrerio.creater.decoder.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

public abstract class BaseTreeEasySearchConfig extends BaseEasySearchConfig {
    @SimpleAttribute(defaultValue = "false")
    protected boolean onlyLeafSelected;

    public final boolean isOnlyLeafSelected() {
        return this.onlyLeafSelected;
    }

    public final void setOnlyLeafSelected(boolean value) {
        this.onlyLeafSelected = value;
    }
}
