/*
 * Serves three search endpoints that find roles, users or tenants whose text fields contain a
 * caller-supplied search value, and returns the hits as JSON. Each handler takes the caller's
 * authId from the request parameter or else from the HTTP session, URL-decodes the search value,
 * builds a Header aimed at the system volume and opens a fresh DNService. It then sends a
 * condition list in which the value is matched with like on three fields, bracketed as one group.
 * A non-blank service error is returned as error JSON; otherwise the total count and the items go
 * back under a key that depends on the search.
 */
package com.valrerio.dnserver.http.protal.objectOperate;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetTenantUsersRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.GetTenantUsersResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 角色、用户、租户查询
 */
@Controller
public class ObjectSearchImpl{
	/**
	 * Spring injects a proxy here, so each call reads the request being handled at that moment
	 * even though the controller is a singleton.
	 */
	@Autowired
	private HttpServletRequest request;

	/** 错误信息资源 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	/**
	 * Both bundles load once when the class initialises; res supplies the parameter error
	 * DNSERVER_100001 and KlRes the message used when no authId can be found.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 角色查询
	 */
	@RequestMapping(value="userData",params={"op=search","type=roleList"},produces="application/json; charset=gbk")
	@ResponseBody
	public String Objsearch() throws UnsupportedEncodingException{
		// The authId parameter wins; the session copy is only a fallback, and if both are blank
		// the request stops before any service call.
		String authId=request.getParameter("authId");
		if (StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));			
		}			
		String type=request.getParameter("type");
		if(StringUtils.isBlank(type)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));					
		}
		String searchValue=request.getParameter("searchValue");
		if(StringUtils.isBlank(searchValue)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));					
		}
		// The container has already decoded the parameter once, so this is a second decode:
		// "a%2Bb" becomes "a+b", a plain "+" turns into a space, and a "%" not followed by two hex
		// digits makes decode throw IllegalArgumentException.
		searchValue=URLDecoder.decode(searchValue,"UTF-8");
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);		
		DNService dnService=null;
		try {
			// A new service is built for every request; if it cannot be built, the exception
			// message goes back to the client as the error text.
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		List<Condition> conditions=new ArrayList<Condition>();
		Condition con=null;
		con=new Condition("alias","like","%"+searchValue+"%");
		// The bound symbols open a group with "and (", join the next two tests with "or" and close
		// it with the empty condition, so for searchValue "abc" the group reads alias, description
		// or name like "%abc%".
		con.setBoundSymbol("and (");
		conditions.add(con);
		con=new Condition("description","like","%"+searchValue+"%");
		con.setBoundSymbol("or");
		conditions.add(con);
		con=new Condition("name","like","%"+searchValue+"%");
		con.setBoundSymbol("or");
		conditions.add(con);
		con=new Condition();
		con.setBoundSymbol(")");
		conditions.add(con);
		SelectDNObjectsRequest req=new SelectDNObjectsRequest();
		String item=null;
		req.setDnObjectType(Const.ID_ROLE);
		String subType=ObjectQeuryImpl.getSubType(request.getParameter("subType"));
		// The subType parameter goes through ObjectQeuryImpl.getSubType; the first branch filters
		// on type "1" alone, the second on type "2" plus the caller's tenant, and anything else is
		// rejected with the parameter error.
		if("1"==subType){
			 con=new Condition("type","1");
		}else if("0"==subType){
			 con=new Condition("type","2");
			 // The tenant filter is appended at once, ahead of the type condition held in con, and
			 // uses the tenant that SessionPool keeps for this authId.
			 conditions.add(new Condition("tenantId",SessionPool.getInstance().getTenantId(header.getAuthId())));
		}else{
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));					
		}
		// Both accepted branches leave their type condition in con, so it is added once here,
		// after the closing bracket.
		conditions.add(con);
		item="roles";
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));
		// 执行函数
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		// Any non-blank error text ends the request with that text; only an empty one lets the
		// results through.
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		Map<String,Object>  outObjMap = new HashMap<String,Object>();
		outObjMap.put("totalCount", resp.getTotalCount());
		outObjMap.put(item, resp.getItems());
		return DNHttpResponse.successJson(outObjMap);
	}

	
	
	/**
	 * 用户查询
	 */
	@RequestMapping(value="userDataEx",params={"type=userList","op=search"},produces="application/json; charset=gbk")
	@ResponseBody
	public String userSearch() throws UnsupportedEncodingException{
		String authId=request.getParameter("authId");
		if (StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));			
		}			
		String searchValue=request.getParameter("searchValue");
		if(StringUtils.isBlank(searchValue)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));					
		}
		searchValue=URLDecoder.decode(searchValue,"UTF-8");
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);		
		DNService dnService=null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		List<Condition> conditions=new ArrayList<Condition>();
		Condition con=null;
		con=new Condition("alias","like","%"+searchValue+"%");
		// Users are matched on alias, name or jobNumber within one bracketed group, with no
		// further condition added here.
		con.setBoundSymbol("and (");
		conditions.add(con);
		con=new Condition("name","like","%"+searchValue+"%");
		con.setBoundSymbol("or");
		conditions.add(con);
		con=new Condition("jobNumber","like","%"+searchValue+"%");
		con.setBoundSymbol("or");
		conditions.add(con);
		con=new Condition();
		con.setBoundSymbol(")");
		conditions.add(con);
		GetTenantUsersRequest req=new GetTenantUsersRequest();
		req.setDnObjectType(Const.ID_USER);
		// Sets the user append data flag on the request before it goes to getTenantUsers.
		req.setNeedUserAppendData(true);
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));
		GetTenantUsersResponse resp=dnService.getTenantUsers(header, req);
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		Map<String,Object>  outObjMap = new HashMap<String,Object>();
		outObjMap.put("totalCount", resp.getTotalCount());
		outObjMap.put("users", resp.getUsers());
		return DNHttpResponse.successJson(outObjMap);
	}
	
	/**
	 * 租户查询
	 */
	@RequestMapping(value="userDataEx",params={"type=tenantList","op=search"},produces="application/json; charset=gbk")
	@ResponseBody
	public String tenantSearch() throws UnsupportedEncodingException{
		String authId=request.getParameter("authId");
		if (StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));			
		}			
		String searchValue=request.getParameter("searchValue");
		if(StringUtils.isBlank(searchValue)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));					
		}
		searchValue=URLDecoder.decode(searchValue,"UTF-8");
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(Const.SYSTEM_VOLUME);		
		DNService dnService=null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
			return DNHttpResponse.errorJson(e.getMessage());
		}
		List<Condition> conditions=new ArrayList<Condition>();
		Condition con=null;
		con=new Condition("shorterName","like","%"+searchValue+"%");
		con.setBoundSymbol("and (");
		conditions.add(con);
		con=new Condition("company","like","%"+searchValue+"%");
		con.setBoundSymbol("or");
		conditions.add(con);
		con=new Condition("identification","like","%"+searchValue+"%");
		con.setBoundSymbol("or");
		conditions.add(con);
		con=new Condition();
		con.setBoundSymbol(")");
		conditions.add(con);
		SelectDNObjectsRequest req=new SelectDNObjectsRequest();
		req.setDnObjectType(Const.ID_TENANT);
		// Debug mode is switched on for the tenant query only; the role and user searches leave it
		// unset.
		req.setDebugModel(true);
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));
		SelectDNObjectsResponse resp=dnService.selectDNObjects(header, req);
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			return DNHttpResponse.errorJson(resp.getError().getErrorInfo());
		}
		Map<String,Object>  outObjMap = new HashMap<String,Object>();
		outObjMap.put("totalCount", resp.getTotalCount());
		// The results key is "items" here, where the role and user searches use "roles" and
		// "users".
		outObjMap.put("items", resp.getItems());
		return DNHttpResponse.successJson(outObjMap);
	}
}
