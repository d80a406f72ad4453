/*
 * Handles editing which tenant roles are linked to a volume. After resolving the auth id from the
 * parameter or the session, it requires volumeId and a comma-separated roleId. It splits the roles
 * into a list and passes them with the volume to CreatorOperation.syncTenantRoles2App. The
 * response's error info decides between an error JSON and the literal {"success":true}.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.CreatorOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SyncTenantRoles2AppRequest;
import com.valrerio.knowledge.response.SyncTenantRoles2AppResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色2节点关联信息编辑
 *
 */
@Controller
public class TenantRoles2App {
	
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 编辑节点对应的角色
	 * @param request
	 * @return
	 * <br />{"success":true} 或错误信息
	 */
	@RequestMapping(value = "userDataEx", params = {"type=tenantRoles2App", "op=edit"}, produces = "application/json; charset=gbk")
	@ResponseBody
	public String edit(HttpServletRequest request) {
		String authId = request.getParameter("authId"); 
		if(StringUtils.isBlank(authId))	authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		if(StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String volumeId   = request.getParameter("volumeId");   //卷ID
		String roleId   = request.getParameter("roleId");   //以,分割,租户角色ID
		// Both parameters are required. If either is blank, nothing is sent to the service and the
		// error message from res is returned.
		if(StringUtils.isBlank(roleId) || StringUtils.isBlank(volumeId)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		
		SyncTenantRoles2AppRequest req = new SyncTenantRoles2AppRequest();
		req.setVolumeId(volumeId);
		// String.split keeps duplicates and inner empty entries but drops trailing empty ones, so
		// "r1,,r2," gives ["r1", "", "r2"]. No trimming is done, so spaces around commas stay
		// inside the ids.
		String [] ids = roleId.split(",");
		ArrayList<String> roleIds = new ArrayList<String>();
		for(String id : ids){
			roleIds.add(id);
		}
		req.setRoleIds(roleIds);
				
		SyncTenantRoles2AppResponse resp = CreatorOperation.syncTenantRoles2App(header, req);
		
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		} else {
			return "{\"success\":true}";
		}
		
	}
}
