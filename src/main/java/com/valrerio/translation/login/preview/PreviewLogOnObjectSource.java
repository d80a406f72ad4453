/*
 * Logs a visitor in through HappyServerLoginService using the authId query value, then redirects
 * to RetUrl. When the application runs at the root context, a RetUrl starting with "/" is first
 * made absolute. It is then replaced by the context root unless isLocalUrl accepts it. The session
 * attribute TEST_LOGIN_AUTH_ID records which authId logged in. A logged-on session without that
 * attribute is redirected at once, and a repeat call with the same authId skips the remote login.
 * Afterwards the session id is sent again as a JSESSIONID cookie.
 */
package com.valrerio.translation.login.preview;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.DataNewException;
import com.valrerio.creater.data.annotation.Source;
import com.valrerio.creater.sys.HttpContext;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.ISource;
import com.valrerio.creater.sys.OutputData;
import com.valrerio.creater.sys.WebGlobalVariable;
import com.valrerio.creater.sys.exception.RedirectException;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.translation.knowledge.HappyServerLoginService;
import com.valrerio.translation.login.SimpleLogOnObjectSource;
import com.google.common.base.Strings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

/**
 * 测试用的用户登录（authId）
 */
@Source(author = "devuser", description = "测试用的用户登录（authId）", createDate = "2017-03-07")
public class PreviewLogOnObjectSource implements ISource {

	public static final String TEST_LOGIN_AUTH_ID = "testLoginInCreater";

	@Override
	public final OutputData doAction(IInputData inputData) {
		String authId = inputData.getQueryString().apply("authId");
		String urlBack = inputData.getQueryString().apply("RetUrl");
		DataNewDebug.assertArgumentNullOrEmpty(authId, "参数authId", this);
		DataNewDebug.assertArgumentNullOrEmpty(urlBack, "参数RetUrl", this);

		// 通过RetUrl获得当前服务器地址, 并与相对地址拼合成绝对连接
		if (Strings.isNullOrEmpty(HttpContext.getHttpContext().getRequest()
				.getContextPath()) && urlBack.startsWith("/")) {
			// One leading slash is dropped, so "//a/b" becomes "/a/b" and stays a path once the
			// host is put in front.
			if (urlBack.startsWith("//"))
				urlBack = urlBack.substring(1, urlBack.length());

			HttpServletRequest request = HttpContext.getHttpContext()
					.getRequest();

			String requestUrl = request.getScheme() + "://"
					+ request.getServerName()
					+ (request.getServerPort() == 80 ? "" : ":"
							+ request.getServerPort());

			urlBack = requestUrl + urlBack;
		}

		// 仅允许跳转至本服务器地址
		if (!SimpleLogOnObjectSource.isLocalUrl(urlBack, HttpContext.getHttpContext().getRequest())) {
			// A non-local target falls back to the context root plus "/".
			urlBack = HttpContext.getHttpContext().getRequest().getContextPath() + "/";
		}

		//如果已从会话中得到用户信息, 则直接按URL跳转
		if (WebGlobalVariable.getSessionGbl() != null
				&& WebGlobalVariable.getInfo().isLogOn() 
				&& null == WebGlobalVariable.getSession().getAttribute(TEST_LOGIN_AUTH_ID)) {
			return OutputData.create(urlBack);
		}

		if (null == WebGlobalVariable.getSession().getAttribute(TEST_LOGIN_AUTH_ID) 
				|| !WebGlobalVariable.getSession().getAttribute(TEST_LOGIN_AUTH_ID).equals(authId)) {
			try {
				LoginResponse loginResponse = HappyServerLoginService
						.loginByAuthId(authId);
				// An error response becomes a DataNewException, which the catch below handles like
				// any other failure.
				if (loginResponse.getError().hasErrored()) {
					throw new DataNewException(loginResponse.getError()
							.getErrorInfo(), this);
				}
			} catch (Exception ex) {
				try {
					// RedirectException is unchecked and is not caught by the handler below, so it
					// leaves the method and sends the browser to the error page; the title and the
					// message are each URL-encoded twice.
					throw new RedirectException(String.format(
							"%s/error?title=%s&detail=%s",
							WebGlobalVariable.getRequest().getContextPath(),
							URLEncoder.encode(
									URLEncoder.encode("测试登陆失败", "utf-8"), "utf-8"),
							URLEncoder.encode(
									URLEncoder.encode(ex.getMessage(), "utf-8"),
									"utf-8")));
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		// Recorded only once the remote login has succeeded or was skipped, so a later call with
		// the same authId does not log in again.
		WebGlobalVariable.getSession().setAttribute(TEST_LOGIN_AUTH_ID, authId);

		Cookie cookie = new Cookie("JSESSIONID",
				WebGlobalVariable.getSession().getId());
		cookie.setPath(WebGlobalVariable.getRequest().getContextPath() + "/");
		// The cookie lives for 7200 seconds, i.e. two hours, on the context path plus "/".
		cookie.setMaxAge(7200);
		WebGlobalVariable.getResponse().addCookie(cookie);

		// 跳转至页面
		return OutputData.create(urlBack);
	}
}
