/*
 * Resolves one tenant and returns its system title, system version, final user, logo and
 * identification as JSON. The tenant comes from TenantOperation: the first tenant in single-tenant
 * mode, or one looked up by tenantId or identification in multi-tenant mode. The auth details come
 * from DNServer's per-tenant config. When that is absent, they come from DNService.getAuthInfo
 * called with the caller's authId.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetAuthInfoRequest;
import com.valrerio.knowledge.response.GetAuthInfoResponse;
import com.valrerio.toolkit.string.JsonStringUtils;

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
 * 类名: GetTenantInfo <br/>
 * 功能：获取单租户或指定租户的信息<br/>
 * 包名：com.valrerio.dnserver.http.protal.userData <br/>
 *
 */
@Controller
public class GetTenantInfo {
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	
	@RequestMapping(value="getTenantInfo",produces="application/json; charset=gbk")
	@ResponseBody
	public String query(HttpServletRequest request){
		String resultType = request.getParameter("resultType");
		if(StringUtils.isBlank(resultType)){
			resultType = "json";
		}
		
		Tenant tenant = null;
		String tenantId = null;
		// Without multi-tenant mode the tenant parameters in the request are ignored and the first
		// tenant is used; if there is no tenant at all, DNSERVER_100015 is returned in the
		// requested result type.
		if(!DNServerOption.multTenantMode) {
			tenant = TenantOperation.getFirstTenant();
			if (null == tenant) {
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100015"),resultType);
			}
			tenantId = tenant.getId();
		}else {
			tenantId = request.getParameter("tenantId");
			String identification = request.getParameter("identification");
			// Either key is enough; the id is tried first, and identification only when the id
			// lookup returns null.
			if(StringUtils.isBlank(tenantId) && StringUtils.isBlank(identification)){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType);
			}
			
			tenant = TenantOperation.getTenantById(tenantId);
			if(null == tenant){
				tenant = TenantOperation.getTenantByIdent(identification);
				if(null == tenant){
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100015"), resultType);
				}
			}
			// Reassigned from the found tenant, so a lookup by identification still passes the
			// tenant's own id to DNServer.getAuth.
			tenantId = tenant.getId();
		}
		
		StringBuffer sb = new StringBuffer();
		// Errors before this point go through errorResult and honour resultType, while a non-json
		// resultType from here on yields an empty body.
		if(resultType.equalsIgnoreCase("json")) {
			AuthConfig auth = DNServer.getAuth(tenantId);
			// With no config held for the tenant, this falls back to asking the service on behalf
			// of the logged-in caller, which is why an authId is required only on this path.
			if(null == auth){
				String authId = request.getParameter("authId");
				if (StringUtils.isBlank(authId)) {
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
				}
				
				GetAuthInfoRequest req = new GetAuthInfoRequest();
				GetAuthInfoResponse resp = dnService.getAuthInfo(header, req);
				
				auth = resp.getAuthInfo();
			}
			
			if(null != auth){
				Map<String, Object> map = new HashMap<>();
				// The three auth texts go through JsonStringUtils.toJsonString, while logo and
				// ident are put in as they are.
				map.put("systemTitle", JsonStringUtils.toJsonString(auth.getSystemName()));
				map.put("systemVersion", JsonStringUtils.toJsonString(auth.getSystemVersion()));
				map.put("finalUser", JsonStringUtils.toJsonString(auth.getFinalUser()));
				map.put("logo", tenant.getLogo());
				map.put("ident", tenant.getIdentification());
				sb.append(DNHttpResponse.successJson(map));		
			}else{
				sb.append(DNHttpResponse.errorJson(res.getString("DNSERVER_100015")));
			}
		}
		
		return sb.toString();
	}
}
