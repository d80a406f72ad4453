/*
 * Holds the two expression-backed settings of a rich-text block, a number and a unit;
 * OAMessageConfig evaluates both against the row only when a rich block is configured.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.JuelConfigItem;

/**
 * 富文本配置
 */
public class RichConfigItem {
    public RichConfigItem() {

    }

    /**
     * 获取:数值
     */
    public final JuelConfigItem getNum() {
        return num;
    }

    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem num;

    /**
     * 获取:单位
     */
    public final JuelConfigItem getUnit() {
        return unit;
    }

    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem unit;
}
