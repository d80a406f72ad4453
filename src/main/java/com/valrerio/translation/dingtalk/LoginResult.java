/*
 * Holds the outcome of a login, authorization or signing step as a plain bean. Its four fields
 * carry serialization annotations under the camel-case naming rule: three as simple attributes,
 * and the follow action as a nested object element.
 */
package com.valrerio.translation.dingtalk;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 钉钉登录、授权和签名的结果：是否成功、内容、错误消息，以及页面随后的动作。
 */
public class LoginResult {
    @SimpleAttribute(namingRule = NamingRule.Camel)
    private boolean success;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String content;

    @SimpleAttribute(namingRule = NamingRule.Camel)
    private String errorMessage;

    /**
     * Starts as the shared empty follow action, so a result that never sets one still carries an
     * action object, not null.
     */
    @ObjectElement(namingRule = NamingRule.Camel)
    private FollowActions.FollowAction action = FollowActions.EmptyFollowAction.Instance;

    public final boolean isSuccess() {
        return success;
    }

    public final void setSuccess(boolean success) {
        this.success = success;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final String getErrorMessage() {
        return errorMessage;
    }

    public final void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public final FollowActions.FollowAction getAction() {
        return action;
    }

    public final void setAction(FollowActions.FollowAction action) {
        this.action = action;
    }
}
