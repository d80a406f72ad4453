/*
 * Holds a lazily created process-wide instance that carries the registered IDingTalkLoginActions.
 * setActions has to be called before getActions, which checks the field for null.
 */
package com.valrerio.creater.dingtalk;

import com.valrerio.core.sys.DataNewDebug;

/**
 * 钉钉应用常用变量定义类（单例模式）
 */
public class DingTalkVariable {
    /**
     * DingTalkVariable 唯一实例
     */
    private static DingTalkVariable instance;

    /**
     * 私有化构造函数
     */
    private DingTalkVariable() {
    }

    /**
     * 获取DingTalkVariable全局唯一实例
     *
     * @return DingTalkVariable实例
     */
    public static synchronized DingTalkVariable getInstance() {
        // The method is synchronized, so concurrent first calls still create only one instance.
        if (instance == null) {
            instance = new DingTalkVariable();
        }
        return instance;
    }

    /**
     * 钉钉登录实现类
     */
    private IDingTalkLoginActions actions;

    public final IDingTalkLoginActions getActions() {
        DataNewDebug.assertArgumentNull(actions, "登陆接口IDingTalkLoginActions相关实现", this);
        return actions;
    }

    public final void setActions(IDingTalkLoginActions actions) {
        this.actions = actions;
    }
}
