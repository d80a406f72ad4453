package com.valrerio.creater.dingtalk;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.sys.IInputData;

/**
 * 钉钉登录接口
 */
public interface ILoginAction {
    /**
     * 钉钉登录接口，该接口提供的集合中包含登录信息
     *
     * @param context     输入参数
     * @param outPutTable 当前输出集合
     */
    void loginAction(IInputData context, DataSet outPutTable);
}
