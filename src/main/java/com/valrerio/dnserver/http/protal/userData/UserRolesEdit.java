/*
 * Replaces the set of roles mapped to a user. The auth id is resolved from the request or the
 * session, and both `userId` and `roleId` must be present. The comma-separated role ids are split
 * into a list and passed to `DNService.updateUserRoleMap`. The reply is an error JSON carrying the
 * response's error text, or a fixed success object.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateUserRoleMapRequest;
import com.valrerio.knowledge.response.UpdateUserRoleMapResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class UserRolesEdit {
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@RequestMapping(value = { "userDataEx" },params = {"type=user_roles", "op=edit"},produces="application/json; charset=gbk")
    @ResponseBody
    public String edit(HttpServletRequest request) {
		
		// A request `authId` overrides the session one; without either the call is refused.
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());			
		}
		if(StringUtils.isBlank(authId)) return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		
		String userId = request.getParameter("userId");
		String roleId = request.getParameter("roleId");
		
		// Both ids are required; one shared message covers either being blank.
		if(StringUtils.isBlank(roleId) || StringUtils.isBlank(userId)) return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		
		Header header = new Header();
		header.setAuthId(authId);
		
		DNService dnService = null;
        
		// A failure to construct the service is returned as an error before any role parsing
		// happens.
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		
		// `String.split` keeps inner empty segments but drops trailing ones. For example,
		// "r1,,r2," yields ["r1", "", "r2"], and every element is forwarded unchanged.
		String[] roleIds = roleId.split(",");
		ArrayList<String> arrRoleIds = new ArrayList<String>();
		for(String id : roleIds){
			arrRoleIds.add(id);
		}
		
		UpdateUserRoleMapRequest req = new UpdateUserRoleMapRequest();
		req.setUserId(userId);
		req.setRoleIds(arrRoleIds);
        
        UpdateUserRoleMapResponse resp = dnService.updateUserRoleMap(header, req);
        if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}else{			
			// Success returns a fixed literal rather than echoing the updated mapping.
			return "{\"success\":true}";			
		}
    }
	
}
