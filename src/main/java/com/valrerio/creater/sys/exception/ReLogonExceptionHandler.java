/*
 * Turns a ReLogonException into an HTTP redirect to the configured log-on page. handleException
 * checks the exception type, then prefixes the log-on path with "~/" and resolves it. It then
 * appends a RetUrl parameter built from the URL-encoded exception message and redirects through
 * the request page's response. Encoding or redirect failures are rethrown as DataNewException.
 */
package com.valrerio.creater.sys.exception;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.sys.IExceptionHandler;
import com.valrerio.creater.sys.WebAppSetting;
import com.valrerio.creater.sys.WebUtil;
import com.valrerio.creater.web.SelvetRequestPage;
import com.valrerio.creater.web.WebBasePage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 重新登陆异常的处理器，重定向到登陆页面
 */
public class ReLogonExceptionHandler implements IExceptionHandler {
    /**
     * 使用默认的处理器
     */
    public static final IExceptionHandler handler = new ReLogonExceptionHandler();

    /**
     * 处理重新登陆异常，跳转到登陆页面并带上返回地址
     *
     * @param handler 异常处理上下文
     * @param page 在页面级别写了处理逻辑
     * @param ex 发生的异常对象
     */
    @Override
    public void handleException(final SelvetRequestPage handler, final WebBasePage page, final Throwable ex) {
        // The class comparison is exact, so subclasses of ReLogonException are rejected as well.
        DataNewDebug.assertArgument(ex.getClass() == ReLogonException.class, "ex", String.format("此Handler只处理ReLogonException，当前的Exception类型为%s", ex.getClass().getSimpleName()), this);
        DataNewDebug.throwIfNoAppSetting();
        String logOnUrl = WebAppSetting.getWebCurrent().getLogOnPath();
        // A null path skips the prefix and reaches resolveUrl as null.
        if (logOnUrl != null && !logOnUrl.startsWith("~/")) {
            logOnUrl = "~/" + logOnUrl;
        }
        logOnUrl = WebUtil.resolveUrl(logOnUrl);

        String retUrl = "RetUrl=";
        try {
            // The message must be non-null, since URLEncoder.encode rejects null; for example
            // "/app/home" becomes "RetUrl=%2Fapp%2Fhome".
            retUrl += URLEncoder.encode(ex.getMessage(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new DataNewException("跳转到登陆页面失败，url转码失败", this);
        }

        // For example, "/app/login.jsp?lang=en" gets "&RetUrl=..." appended, while
        // "/app/login.jsp" gets "?RetUrl=...".
        if (logOnUrl != null && logOnUrl.indexOf("?") > 0) {
            logOnUrl += "&" + retUrl;
        } else {
            logOnUrl += "?" + retUrl;
        }

        try {
            // Here handler is the method parameter, which hides the static field of the same name.
            handler.getResponse().sendRedirect(logOnUrl);
        } catch (IOException e) {
            throw new DataNewException("跳转到登陆页面失败，url重定向失败", this);
        }
    }
}
