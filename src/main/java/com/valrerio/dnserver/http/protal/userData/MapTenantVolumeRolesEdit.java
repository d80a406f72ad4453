/*
 * Handles the edit request for volume role mappings. It resolves an auth id from the request or
 * the session and checks that a volume name was given. It then turns the comma-separated roleId
 * parameter into a list and passes it to TenantOperation.updateRoleVolumeMap, with a header naming
 * that volume. Any error text in the response comes back as error JSON; otherwise a literal
 * success object is returned.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateRoleVolumeMapRequest;
import com.valrerio.knowledge.response.UpdateRoleVolumeMapResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MapTenantVolumeRolesEdit {

	
	/**
	 * Two resource bundles supply message text: KlRes for the missing-auth message and res for the
	 * missing-parameter message.
	 */
	protected static ResourceBundle	KlRes=ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	protected static ResourceBundle	res=ResourceBundle.getBundle("com.valrerio.res.server.Res");
	
	@RequestMapping(value = "userDataEx", params = { "type=volume_roles", "op=edit" }, 
			produces = "application/json; charset=gbk")
	@ResponseBody
	public String edit(HttpServletRequest request) {
		String authId = request.getParameter("authId");
		// An explicit authId parameter takes precedence; the session value is consulted only when
		// the parameter is blank.
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String roleId = request.getParameter("roleId");
		String volumeName = request.getParameter("volumeName");
		if (StringUtils.isBlank(volumeName)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(volumeName);
		
		UpdateRoleVolumeMapRequest req = new UpdateRoleVolumeMapRequest();
		// A blank roleId sends a null role list, not an empty one; TenantOperation decides what
		// null means for the mapping.
		if(StringUtils.isBlank(roleId)) {
			req.setRoleIds(null);
		} else {
			// Pieces are kept exactly as given. "a, b" yields "a" and " b" with its space, and
			// "a,,b" yields an empty middle id. "a,b," yields only two ids, because String.split
			// drops trailing empty strings.
			String[] ids = roleId.split(",");
			ArrayList<String> roleIds = new ArrayList<String>();
			for(String id : ids) {
				roleIds.add(id);
			}
			req.setRoleIds(roleIds);
		}
		
		UpdateRoleVolumeMapResponse resp = TenantOperation.updateRoleVolumeMap(header, req);
				
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		// Built by hand instead of through DNHttpResponse.successJson, producing exactly
		// {"success":true}.
		return "{\"success\":"+true+"}";
	}
	
}
