/*
 * Exception whose message and url field both hold the target address, so code that catches it can
 * read where to redirect.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.DataNewException;

import java.io.Serializable;

/**
 * 执行重定向的异常
 */
public class RedirectException extends DataNewException implements Serializable {
    private static final long serialVersionUID = -2120074958932264247L;

    private String url;

    /**
     * 构造函数
     *
     * @param page 新url
     */
    public RedirectException(String page) {
        super(page, null);
        // Holds the same value as the message, kept as a separate field.
        this.url = page;
    }

    public final String getUrl() {
        return url;
    }
}
