/*
 * Calculated, enabled parameters with a non-empty default hand that default to the callback as an
 * expression; all others return the default unchanged.
 */
package com.valrerio.data.parameter;

import com.valrerio.common.lang.Callback;

import org.apache.commons.lang.StringUtils;

/**
 * 参数实现类
 */
public class ParameterImpl extends AbstParameter {

    @Override
    public Object parseValue(Callback cb) {
        ///如果参数是表达式计算项并已启用，而且默认值不为空
        if (isCalculated() && isEnable() && !StringUtils.isEmpty(getDefaultValue())) {
            if (cb == null) {
                // Without a callback, the expression yields null.
                return null;
            }
            return cb.callback(getDefaultValue());
        } else {
            return getDefaultValue();
        }
    }
}
