/*
 * Returns the authorization configuration as JSON, with a server version, for either a given
 * tenant or the logged-in caller. A tenantId parameter selects that tenant's config held by
 * DNServer. Without it, the caller's authId, taken from the request or the HTTP session, is sent
 * in a Header to DNService.getAuthInfo. Errors are written with DNHttpResponse.errorJson, and
 * results with successJson around a two-entry map.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetAuthInfoRequest;
import com.valrerio.knowledge.response.GetAuthInfoResponse;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 类名: GetAuthInfo <br/>
 * 功能：获取当前的登录信息<br/>
 * 包名：com.valrerio.dnserver.http.protal.userData <br/>
 *
 */
@Controller
public class GetAuthInfo {
	/**
	 * KlRes supplies the login-required message and res the tenant-not-found message; each bundle
	 * is loaded once per class.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	
	@RequestMapping(value="getAuthInfo",produces="application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request){
		// Only "json" is rendered, compared case-insensitively; any other resultType passes the
		// checks below and ends with an empty body.
		String resultType = request.getParameter("resultType");
		if(StringUtils.isBlank(resultType)){
			resultType = "json";
		}
		
		String tenantId = request.getParameter("tenantId");
		// A tenantId skips the session lookup: the tenant's AuthConfig is read from DNServer
		// directly, so this branch needs no login, and serverVersion is a fixed string rather than
		// a value from the service.
		if(StringUtils.isNotBlank(tenantId)){
			StringBuffer sb = new StringBuffer();
			if(resultType.equalsIgnoreCase("json")) {
				AuthConfig auth = DNServer.getAuth(tenantId);
				if(null != auth){
					Map<String, Object> map = new HashMap<>();
					map.put("authInfo", auth);
					map.put("serverVersion", "6.4.0");
					sb.append(DNHttpResponse.successJson(map));		
				}else{
					sb.append(DNHttpResponse.errorJson(res.getString("DNSERVER_100015")));
				}
			}
			return sb.toString();
		}
		
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			// An explicit authId parameter takes precedence over the one stored in the session.
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		
		GetAuthInfoRequest req = new GetAuthInfoRequest();
		GetAuthInfoResponse resp = dnService.getAuthInfo(header, req);
		
		StringBuffer sb = new StringBuffer();
		if(resultType.equalsIgnoreCase("json")) {
			// A non-blank error text from the service marks failure; otherwise authInfo and
			// serverVersion come from the response.
			if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
				sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));		
			}else {
				Map<String, Object> map = new HashMap<>();
				map.put("authInfo", resp.getAuthInfo());
				map.put("serverVersion", resp.getServerVersion());
				sb.append(DNHttpResponse.successJson(map));		
			}
		}
		
		return sb.toString();
	}
}
