package com.valrerio.creater.dingtalk;

import com.valrerio.creater.sys.IInputData;

/**
 * 钉钉登录实现类统一接口，每个钉钉应用都需要实现登录和获取企业简称的实现类
 */
public interface IDingTalkLoginActions {

    /**
     * 获取企业简称信息的实现类
     *
     * @param name    输入参数名称
     * @param context 输入数据
     * @return 实现类
     */
    IWelcomeAction createWelcomeAction(String name, IInputData context);

    /**
     * 获取钉钉应用登录行为的实现类
     *
     * @param name    输入参数名称
     * @param context 输入数据
     * @return 实现类
     */
    ILoginAction createLoginAction(String name, IInputData context);
}
