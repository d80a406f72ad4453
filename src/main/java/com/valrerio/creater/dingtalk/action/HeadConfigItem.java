/*
 * Expressions for a message head: a required background colour and an optional text. Both are
 * returned unevaluated by the getters.
 */
package com.valrerio.creater.dingtalk.action;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.JuelConfigItem;

/**
 * 消息内容的标题栏实体类
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class HeadConfigItem {
    /**
     * 获取消息体bgcolor表达式字符串
     * 格式为：FF00DD00（透明度+RGB颜色值）
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, required = true)
    private JuelConfigItem bgColor;

    /**
     * 获取消息体text的表达式对象
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew)
    private JuelConfigItem text;

    // The colour string is expected as alpha followed by RGB hex digits, for example FF00DD00.
    public final JuelConfigItem getBgColor() {
        return bgColor;
    }

    public final JuelConfigItem getText() {
        return text;
    }
}
