package com.valrerio.data.parameter;

import com.valrerio.common.lang.Callback;

/**
 * 参数
 */
public interface Parameter {

    /**
     * 获得名称
     * 
     * @return
     */
    public String getName();

    /**
     * 返回值
     * 
     * @param cb
     * @return
     */
    public Object parseValue(Callback cb);

    /**
     * 是否启用
     * 
     * @return
     */
    public boolean isEnable();

    /**
     * 获得默认值
     * 
     * @return
     */
    public String getDefaultValue();
}
