/*
 * Looks up the path of one object and returns it as JSON under the key "file". The parameters
 * present decide the lookup. With a volumeName, it selects a function by id in that volume.
 * Otherwise, a name selects an organization by name in the system volume, and failing that, the id
 * selects a system resource there. The first path in the response's extended properties is
 * returned; a null response, a missing extension or an empty path array yields an error message.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObjectPath;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MenuListPath {

	protected static ResourceBundle	res=ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes=ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * Spring injects a proxy bound to the current request, so this singleton controller reads each
	 * caller's own parameters.
	 */
	@Autowired
	private HttpServletRequest request;
	
	@RequestMapping(value = "userDataEx", params = { "type=mapTenantFunctionInfo", "op=path" }, 
			produces = "application/json; charset=gbk")
	@ResponseBody
	public String listPath() {
		
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		String id = request.getParameter("id");
		String volumeName = request.getParameter("volumeName");
		String name =request.getParameter("name");
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		// Mode 1 is set for all three kinds of lookup, before the branch below chooses the target.
		req.setMode(1);
		// When both volumeName and name are given, volumeName wins and name is ignored.
		if(StringUtils.isNotBlank(volumeName)) {
			header.setTargetVolume(volumeName);
			req.setId(id);
			req.setDnObjectType(Const.ID_FUNCTION);
		} else {
			if(StringUtils.isNotBlank(name)){
				header.setTargetVolume(Const.SYSTEM_VOLUME);
				req.setName(name);
				req.setDnObjectType(Const.ID_ORGANIZATION);
				
			}else{
				header.setTargetVolume(Const.SYSTEM_VOLUME);
				req.setId(id);
				req.setDnObjectType(Const.ID_SYSRESOURCES);
			}
			
		}
		
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		DNObjectPath path = null;
		if(null != resp && null != resp.getResponsePropExt()) {
			if(resp.getResponsePropExt().getObjectPaths().length > 0) {
				// Only the first path is returned, even when several come back.
				path = resp.getResponsePropExt().getObjectPaths()[0];
			}
		}
		if(null != path) {
			return DNHttpResponse.successJson("file",path);
		}
		return DNHttpResponse.errorJson("路径查找错误！");
	}
	
	

	
}
