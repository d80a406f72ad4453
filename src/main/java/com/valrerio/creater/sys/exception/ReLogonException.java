/*
 * Exception signalling that the user must log on again; its message is what
 * ReLogonExceptionHandler encodes as the return address.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.DataNewException;

/**
 * 需要重新登陆的异常
 */
public class ReLogonException extends DataNewException {
    private static final long serialVersionUID = 4154321905455762638L;

    /**
     * 构造函数
     *
     * @param message 异常信息
     */
    public ReLogonException(String message) {
        super(message, null);
    }
}
