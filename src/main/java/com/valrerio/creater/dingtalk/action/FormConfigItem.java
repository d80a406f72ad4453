/*
 * Key/value pair of expressions describing one form row of a message body; BodyConfigItem binds a
 * repeated list of these.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.JuelConfigItem;

/**
 * 钉钉消息FormListItem对象表达实体类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class FormConfigItem {
    /**
     * 获取参数名为key的值
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem key;

    /**
     * 获取参数名为value的值
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem value;

    // Returns the unevaluated expression; the caller evaluates it against a row to get the key
    // text.
    public final JuelConfigItem getKey() {
        return key;
    }

    public final JuelConfigItem getValue() {
        return value;
    }
}
