/*
 * A plain bean with two SimpleElement-mapped fields using the camel naming rule; until set, result
 * is false and message is null.
 */
package com.valrerio.creater.dingtalk;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 钉钉登录的结果，作为"loginResult"表的一行返回：是否成功和失败时的消息。
 */
public class LoginResult {
    @SimpleElement(namingRule = NamingRule.Camel)
    private boolean result;

    @SimpleElement(namingRule = NamingRule.Camel)
    private String message;

    public final boolean isResult() {
        return result;
    }

    public final void setResult(boolean result) {
        this.result = result;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String message) {
        this.message = message;
    }
}
