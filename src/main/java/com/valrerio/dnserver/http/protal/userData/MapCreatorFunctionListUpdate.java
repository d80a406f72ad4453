/*
 * Updates role-to-function mappings in a volume for one role or one function. The caller's authId
 * comes from the request or the session. targetType decides whether targetId is a role and
 * relationId lists function ids, or targetId is a function and relationId lists role ids. Each id
 * becomes a MapRoleFunction in an UpdateAppMenusPrivilegesRequest sent to
 * DNService.updateAppMenusPrivileges.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.MapRoleFunction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UpdateAppMenusPrivilegesRequest;
import com.valrerio.knowledge.response.UpdateAppMenusPrivilegesResponse;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 
 * 类名: MapCreatorFunctionListUpdate <br/>
 * 功能：更新角色功能关系<br/>
 * 包名：com.valrerio.dnserver.http.protal.userData <br/>
 *
 */
@Controller
public class MapCreatorFunctionListUpdate {
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@RequestMapping(value="appDataEx",params = {"type=mapCreatorFunctionList","op=edit"},produces="application/json; charset=gbk")
	@ResponseBody
	public String update(HttpServletRequest request){
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String targetType = request.getParameter("targetType");
		String targetId = request.getParameter("targetId");
		String relationId = request.getParameter("relationId");
		String volumeId = request.getParameter("volumeId");
		String volumeName = request.getParameter("volumeName");
		String recursive = request.getParameter("recursive");
		
		Header header=new Header();
		header.setAuthId(authId);
		// volumeName becomes the header's target volume, while volumeId is stored on every
		// mapping.
		header.setTargetVolume(volumeName);
		
		if(StringUtils.isBlank(targetId) || StringUtils.isBlank(volumeId)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		UpdateAppMenusPrivilegesRequest req = new UpdateAppMenusPrivilegesRequest();
		if(StringUtils.isNotBlank(relationId)){
			ArrayList<MapRoleFunction> list = new ArrayList<>();
			// Empty items from the comma split are skipped, so "a,,b" builds two mappings.
			for(String id : relationId.split(",")){
				if(StringUtils.isNotBlank(id)){
					MapRoleFunction function = new MapRoleFunction();
					function.setVolumeId(volumeId);
					//targetType：0 角色管理功能，1 功能管理角色
					if("0".equals(targetType)){
						function.setFunctionId(id);
						function.setRoleId(targetId);
					}else if("1".equals(targetType)){
						function.setFunctionId(targetId);
						function.setRoleId(id);
					}else{
						// An unknown targetType is rejected only inside this loop, so this check
						// runs only when relationId holds at least one non-blank id.
						return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
					}
					
					list.add(function);
				}
			}
			// When relationId is blank, no maps are set on the request.
			req.setMaps(list);
		}
		
		// A recursive value of "1" or "0" sets the flag; any other value leaves the request's own
		// default.
		if("1".equalsIgnoreCase(recursive)){
			req.setRecursive(true);
		}else if("0".equalsIgnoreCase(recursive)){
			req.setRecursive(false);
		}
		
		// targetType is parsed as an int here; a missing or non-numeric value throws
		// NumberFormatException.
		req.setTargetType(Integer.parseInt(targetType));
		req.setTargetId(targetId);
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		
		UpdateAppMenusPrivilegesResponse resp = dnService.updateAppMenusPrivileges(header, req);
		
		// The service's error text decides failure; on success an empty success JSON is returned.
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}else{
			return DNHttpResponse.successJson();
		}
	}
}
