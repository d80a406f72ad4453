/*
 * Handles portal login and logout over HTTP. doPost sends op=logout to logout; otherwise it fills
 * a LoginRequest from the parameters and calls doLogin. doLogin asks the system volume's service
 * to log in and, on success, copies the account data into the HTTP session through
 * HttpSessionManage. A blank authId in the reply means failure, and the answer is JSON or XML
 * depending on resultType, which defaults to json.
 */
package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.session.HttpSessionPool;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.LoginRequest;
import com.valrerio.knowledge.request.LogoutRequest;
import com.valrerio.knowledge.response.LoginResponse;
import com.valrerio.knowledge.response.LogoutResponse;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

/**
 * 门户的登录与登出。登录参数：userName、password、tenantIdent（多租户时）、clientName；op=logout 登出当前会话。
 * 登录成功后会话中保存 authId、tenantId、userId、userName、userDataSrcType、clientType、hostIp、hostPort。
 */
public class Login extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		request.setCharacterEncoding("UTF-8");
		response.setContentType("text/html;charset=UTF-8");
		// Any value other than "json", ignoring case, makes a successful login answer with
		// successXml, which carries only the authId.
		String resultType = StringUtils.defaultIfEmpty(request.getParameter("resultType"), "json");
		if ("logout".equalsIgnoreCase(request.getParameter("op"))) {
			response.getWriter().write(logout(request, resultType));
			return;
		}
		LoginRequest loginRequest = new LoginRequest();
		loginRequest.setUser(request.getParameter("userName"));
		loginRequest.setPassword(request.getParameter("password"));
		loginRequest.setTenantIdent(request.getParameter("tenantIdent"));
		// Without clientName the client is recorded as "HappyPortal", and this name is also saved
		// as the session's clientType.
		loginRequest.setClientName(StringUtils.defaultIfEmpty(request.getParameter("clientName"), "HappyPortal"));
		loginRequest.setClientVersion(DNService.VERSION);
		String result;
		try {
			LoginResponse loginResponse = doLogin(request, loginRequest, response);
			if (StringUtils.isBlank(loginResponse.getAuthId())) {
				result = DNHttpResponse.errorResult(loginResponse.getError().getErrorInfo(), resultType);
			} else if ("json".equalsIgnoreCase(resultType)) {
				Map<String, Object> out = new LinkedHashMap<String, Object>();
				out.put("authId", loginResponse.getAuthId());
				out.put("tenantId", loginResponse.getTenantId());
				out.put("userName", loginResponse.getUser().getName());
				result = DNHttpResponse.successJson(out);
			} else {
				result = DNHttpResponse.successXml(loginResponse.getAuthId());
			}
		} catch (Exception e) {
			result = DNHttpResponse.errorResult(e.getMessage(), resultType);
		}
		response.getWriter().write(result);
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doPost(request, response);
	}

	/**
	 * 以请求登录，成功时把会话信息存入http会话。
	 */
	public static LoginResponse doLogin(HttpServletRequest request, LoginRequest loginRequest,
			HttpServletResponse response) throws Exception {
		// The session id is renewed before the session is fetched, so the id put into the login
		// request is the one left after that call.
		HttpSessionPool.getInstance().renewSessionId(request);
		HttpSession session = request.getSession(true);
		loginRequest.setSessionId(session.getId());
		// Client IP and host name are filled from the connection only when the caller left them
		// blank, so a caller of this static method can preset them.
		if (StringUtils.isBlank(loginRequest.getClientIP())) {
			loginRequest.setClientIP(request.getRemoteAddr());
		}
		if (StringUtils.isBlank(loginRequest.getClientHostName())) {
			loginRequest.setClientHostName(request.getRemoteHost());
		}
		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		LoginResponse loginResponse = DNServer.getService().login(header, loginRequest);
		// A failed login returns before the session is touched, so no account data is stored in
		// it.
		if (StringUtils.isBlank(loginResponse.getAuthId())) {
			return loginResponse;
		}
		HttpSessionManage manage = HttpSessionManage.getInstance();
		manage.setAuthId(session, loginResponse.getAuthId());
		manage.setTenantId(session, loginResponse.getTenantId());
		manage.setUserId(session, loginResponse.getUser().getId());
		manage.setUserName(session, loginResponse.getUser().getName());
		manage.setUserDataSrcType(session, String.valueOf(loginResponse.getUserDataSrcType()));
		session.setAttribute("clientType", loginRequest.getClientName());
		String host = request.getHeader("host");
		if (StringUtils.isNotBlank(host)) {
			// A Host header "srv:8080" stores ip "srv" and port "8080", while "srv" alone stores
			// port "80"; without a Host header neither is stored.
			String[] hostArr = host.split(":");
			manage.setHostIp(session, hostArr[0]);
			manage.setHostPort(session, hostArr.length > 1 ? hostArr[1] : "80");
		}
		return loginResponse;
	}

	private String logout(HttpServletRequest request, String resultType) {
		HttpSession session = request.getSession(false);
		String authId = request.getParameter("authId");
		// An authId passed as a parameter wins over the one saved in the session.
		if (StringUtils.isBlank(authId) && session != null) {
			authId = HttpSessionManage.getInstance().getAuthId(session);
		}
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		LogoutResponse logoutResponse = DNServer.getService().logout(header, new LogoutRequest());
		// The session is invalidated before the logout result is checked, so it ends even when the
		// service reports an error.
		if (session != null) {
			session.invalidate();
		}
		if (logoutResponse.getError().getErrorId() != 0) {
			return DNHttpResponse.errorResult(logoutResponse.getError().getErrorInfo(), resultType);
		}
		return DNHttpResponse.successResult(resultType);
	}
}
