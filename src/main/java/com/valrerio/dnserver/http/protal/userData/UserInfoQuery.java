/*
 * Two JSON endpoints that look up a user record. `list` needs an auth id from the request or the
 * session and a tenant id from the session. It picks the user by `userId`, then `userName`, then
 * the session's own user, and queries `DNService.getUser`. `userBaseInfo` needs no auth id. It
 * resolves the tenant from the "sa" name, the multi-tenant option and the `tenantLogin` flag, then
 * calls `UserDataSrcOperation.getUser` on the system volume. It blanks the password and extra
 * fields before replying. The only shared state is the two static message bundles.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.UserDataSrcOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserRequest;
import com.valrerio.knowledge.response.GetUserResponse;
import com.valrerio.util.CommonFunc;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserInfoQuery {
	/**
	 * `res` supplies the DNSERVER_1000xx messages used below, and `KlRes` supplies the
	 * DNSERVER_2041 message for a missing auth id.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * Both paths match only when the request carries `type=userInfo` and `op=query`.
	 */
	@RequestMapping(value = { "userDataEx","portal/pc/sysMgr/monitor/userDataEx" },params = {"type=userInfo", "op=query"},produces="application/json; charset=gbk")
    @ResponseBody
    public String list(HttpServletRequest request) {
		
		String authId = request.getParameter("authId");
		// A non-blank `authId` parameter takes priority over the one stored in the session.
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());			
		}
		if(StringUtils.isBlank(authId)) return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		// The tenant comes only from the session, never from a request parameter.
		if(StringUtils.isBlank(tenantId)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		
		String userId = request.getParameter("userId");
		String userName = request.getParameter("userName");
		
		String getUserAppendData = request.getParameter("getUserAppendData");
		// The append data flag defaults to "1", so user append data is requested unless the caller
		// sends "0"; any other value leaves the request's own default untouched.
		if(StringUtils.isBlank(getUserAppendData)) getUserAppendData= "1";
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		
		GetUserRequest req = new GetUserRequest();
		
		if("1".equals(getUserAppendData)){
			req.setNeedUserAppendData(true);
		}else if("0".equals(getUserAppendData)){
			req.setNeedUserAppendData(false);
		}
		
		// Lookup key priority is `userId`, then `userName`, then the session user. Sending neither
		// parameter returns the caller's own record.
		if(StringUtils.isNotBlank(userId)){
			req.setUserId(userId);
		}else if(StringUtils.isNotBlank(userName)){
			req.setName(userName);
		}else{
			userId = HttpSessionManage.getInstance().getUserId(request.getSession());
			req.setUserId(userId);
		}
		GetUserResponse resp=null;
		try{
			DNService dnService = new DNService();
			resp = dnService.getUser(header, req);
		}
		catch(ServerInvalidException e){
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		
		StringBuffer sb = new StringBuffer();		
		
		// A non-blank error text on the response decides failure; otherwise the user object is
		// serialized under the key "user".
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}
		else{			
			sb.append(DNHttpResponse.successJson("user", resp.getUser()));		
		}
		
		return sb.toString();
    }
	
	
	
	/**
	 * No auth id is read here; access rests on the tenant and user resolution below.
	 */
	@RequestMapping(value = { "userDataEx" },params = {"type=userBaseInfo", "op=query"},produces="application/json; charset=gbk")
    @ResponseBody
    public String userBaseInfo(HttpServletRequest request) {
		String tenantLogin = request.getParameter("tenantLogin");
		// The flag is trimmed and lower-cased, so " TRUE " becomes "true" and passes the exact
		// `"true".equals` check further down.
		if(StringUtils.isNotBlank(tenantLogin))tenantLogin = tenantLogin.trim().toLowerCase();
		String userId = request.getParameter("userId");
		String userName = request.getParameter("userName");
		// At least one of `userName` or `userId` must be non-blank. That guarantees one branch of
		// the tenant lookup below runs.
		if(StringUtils.isBlank(userName) && StringUtils.isBlank(userId)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100014"));		
	
		String tenantAlias = null;
		String tenantId = null;
		
		// The "sa" name bypasses tenant resolution: tenant login is forced off and the tenant id
		// is fixed to "0".
		if("sa".equals(userName)){
			tenantLogin = "false";
			tenantId = "0";
		}else{		
			tenantId = request.getParameter("tenantId");
			// In single-tenant mode any `tenantId` parameter is discarded in favour of the first
			// tenant.
			if(!DNServerOption.multTenantMode){
				//非多租户模式下，使用第一个租户
				tenantId = TenantOperation.getFirstTenantId();
				
			}else{	//多租户模式	
				// With tenant login, the name is resolved as a tenant identifier and then as a
				// phone number. The query is then redirected to the tenant's own user id, with the
				// name cleared.
				if("true".equalsIgnoreCase(tenantLogin)){
					Tenant tenant = null;
					if(StringUtils.isNotBlank(userName)){//按用户名查找租户，找不到再按手机号查找
						tenant = TenantOperation.getTenantByIdent(userName);
						if(null == tenant){
							tenant = TenantOperation.getTenantByPhone(userName);
							if(null == tenant){
								return DNHttpResponse.errorJson(res.getString("DNSERVER_100044") + userName);						
							}
						}
					}else if(StringUtils.isNotBlank(userId)){
						// A `userId` is only tried as a tenant identifier, with no phone fallback.
						tenant = TenantOperation.getTenantByIdent(userId);
						if(null == tenant){						
							return DNHttpResponse.errorJson(res.getString("DNSERVER_100044") + userId);						
						}					
					}
					
					// The tenant's short name is kept to prefix the returned alias later.
					tenantAlias = tenant.getShorterName();
					userId = tenant.getUserId();
					userName = null;
				}else{
					// An explicit `tenantId` wins. Otherwise `tenantIdent` is required and mapped
					// to an id, and a failed mapping returns the DNSERVER_100051 error.
					if(StringUtils.isBlank(tenantId)){
						String tenantIdent = request.getParameter("tenantIdent");
						if(StringUtils.isBlank(tenantIdent)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
						tenantId = TenantOperation.getTenantIdByIdent(tenantIdent);
					}
					if(StringUtils.isBlank(tenantId)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100051"));
				}
			}		
		}
		String resultType = request.getParameter("resultType");
		// `resultType` is used only by the empty-result reply at the end.
		if(StringUtils.isBlank(resultType)) resultType = "xml";
		
		Header header = new Header();	
		// The header carries only the system volume, with no auth id or tenant.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		GetUserRequest req = new GetUserRequest();		
		req.setNeedUserAppendData(false);
		
		req.setUserId(userId);
		req.setUserName(userName);
		if("true".equals(tenantLogin)){
			req.setTenantLogin(true);
		}
		
		GetUserResponse resp = new GetUserResponse();
		try{
			DNService dnService = new DNService();
			// Blank tenant ids and the literal text "null" are not sent, so the request's own
			// tenant id stays unset.
			if(StringUtils.isNotBlank(tenantId) && !"null".equalsIgnoreCase(tenantId))req.setTenantId(tenantId);
			
			resp = UserDataSrcOperation.getUser(header, req);					
		
		}
		catch(Exception e){
			// Any exception is folded into the response's error, so the common error branch below
			// reports it instead of propagating.
			resp.getError().fillErrorInfo(3,  -30356, e.getMessage(), CommonFunc.getLogFromError(e));
		}
		
		StringBuffer sb = new StringBuffer();		
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else if(null != resp.getUser()){			
			
			// Password and extra fields are blanked before the user object is serialized to the
			// client.
			resp.getUser().setExtra("");
			resp.getUser().setExtraParams("");
			resp.getUser().setPassword("");
			// In the tenant-login case the alias is wrapped. For example, tenant short name "Acme"
			// and user alias "admin" give "Acme(admin)".
			if("true".equalsIgnoreCase(tenantLogin) && StringUtils.isNotBlank(tenantAlias))resp.getUser().setAlias(tenantAlias + "(" + resp.getUser().getAlias() + ")");
			sb.append(DNHttpResponse.successJson("user", resp.getUser()));
			
		}else{
			// This runs when there is neither an error nor a user; it returns an empty result in
			// the requested format, XML by default.
			sb.append(DNHttpResponse.errorResult("", resultType));
			
		}			
		return sb.toString();
    }
		
		
}
