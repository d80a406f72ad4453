package com.valrerio.creater.dingtalk;

import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.sys.IInputData;

/**
 * 进入免登授权页面后获取授权企业的ShortName和TenantId的接口类
 */
public interface IWelcomeAction {

    /**
     * 获取企业简称信息的实现方法
     *
     * @param context     输入参数
     * @param outPutTable 当前输出集合
     * @return 企业简称字符串
     */
    String getAppShortName(IInputData context, DataSet outPutTable);

    /**
     * 获取当前租户到钉钉平台的TenantId信息的实现方法
     *
     * @param context     输入参数
     * @param outPutTable 当前输出集合
     * @return TenantId
     */
    String getTenantId(IInputData context, DataSet outPutTable);
}
