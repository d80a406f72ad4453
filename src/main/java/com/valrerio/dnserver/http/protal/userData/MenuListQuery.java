/*
 * Two read handlers for a tenant's portal menus, both built on DNService.getUserFirstMenus against
 * the system volume. query lists menus for the session tenant and an applyType and returns them
 * under "items". It lists either the menus under one parent or, with isGetAll=1, the menus under
 * no parent filter. queryFilePlus lists the enabled menus under a parent and returns an error if
 * any has nodeType 0; otherwise it returns plain success. Both handlers resolve the auth id from
 * the parameter or the session first.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserFirstMenusRequest;
import com.valrerio.knowledge.response.GetUserFirstMenusResponse;

import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
public class MenuListQuery {

	/**
	 * A request-bound proxy, so both handlers read the current request's parameters without taking
	 * it as an argument.
	 */
	@Autowired
	private HttpServletRequest request;
	
	protected static ResourceBundle	res=ResourceBundle.getBundle("com.valrerio.res.server.Res");
	protected static ResourceBundle KlRes=ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	
	@RequestMapping(value = "userDataEx", params = { "type=mapTenantFunctionList", "op=query" }, 
			produces = "application/json; charset=gbk")
	@ResponseBody
	public String query() {
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		// Unlike the auth id, the tenant id has no parameter fallback; without a session tenant
		// the query stops with an error.
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if(StringUtils.isBlank(tenantId)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		
		String applyType = request.getParameter("applyType");
		String isGetAll = request.getParameter("isGetAll");
		String containType = request.getParameter("containType");
		String filterEmptyCate=request.getParameter("filterEmptyCate");
		String filterDisabled=request.getParameter("filterDisabled");
		
		Header header = new Header();		
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		
		GetUserFirstMenusRequest req = new GetUserFirstMenusRequest();
		// applyType must be a decimal integer, because it is parsed with no blank check.
		req.setApplyType(Integer.valueOf(applyType));
		// Disabled menus are filtered out unless filterDisabled is "false" in any case; a missing
		// parameter filters them.
		if("false".equalsIgnoreCase(filterDisabled)){
			req.setFilterDisabled(false);
		}else{
			req.setFilterDisabled(true);
		}
		
		String needConvertToDestFuncion = request.getParameter("needConvertToDestFuncion");
		if("true".equalsIgnoreCase(needConvertToDestFuncion)) {
			req.setNeedConvertToDestFuncion(true);
		} else {
			req.setNeedConvertToDestFuncion(false);
		}
		// Any isGetAll other than exactly "1" restricts the list to one parent, defaulting to "0".
		// With "1", no parentId is set at all.
		if(!"1".equals(isGetAll)) {
			String parentId = request.getParameter("parentId");
			if(StringUtils.isBlank(parentId)) {
				parentId = "0";
			}
			req.setParentId(parentId);
		}
		
		// Any value other than exactly "true", including none, sets filterEmptyCate to true. The
		// value "true" leaves the request's own default untouched.
		if(!"true".equals(filterEmptyCate)){
			req.setFilterEmptyCate(true);
		}
		
		// containType "1" turns conversion on even when needConvertToDestFuncion was "false",
		// because this runs after that parameter is applied.
		if("1".equals(containType)){
			req.setNeedConvertToDestFuncion(true);
		}
		
		GetUserFirstMenusResponse resp = dnService.getUserFirstMenus(header, req);
		// Exactly one branch appends, so the buffer holds a single JSON document. An empty or null
		// menu list yields plain success with no "items" key.
		StringBuffer sb=new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		} else if (null != resp.getMenus() && resp.getMenus().length > 0){
				sb.append(DNHttpResponse.successJson("items",resp.getMenus()));
		}else{
			sb.append(DNHttpResponse.successJson());
		}
		return sb.toString();
		
	}
	
	@RequestMapping(value = "userDataEx", params = { "type=mapTenantFunctionList", "op=proving" }, 
			produces = "application/json; charset=gbk")
	@ResponseBody
	public String queryFilePlus() {
		
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		
		String parentId=request.getParameter("parentId");
		
		GetUserFirstMenusRequest req=new GetUserFirstMenusRequest();
		// parentId is passed through as given, with no "0" default; only enabled menus are
		// checked.
		req.setParentId(parentId);
		req.setFilterDisabled(true);
		
		GetUserFirstMenusResponse resp=dnService.getUserFirstMenus(header, req);
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		Function[] Functions=resp.getMenus();
		// The loop returns on the first menu with nodeType 0. For children with node types 1, 2
		// and 1, it finishes and reports success.
		for (Function function : Functions) {
			if(function.getNodeType() == 0) {
				return DNHttpResponse.errorJson("存在分类！");
			}
		}
		return DNHttpResponse.successJson();
	}

}
