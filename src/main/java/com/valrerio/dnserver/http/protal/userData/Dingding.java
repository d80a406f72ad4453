/*
 * Spring controller that serves the "userDingData" URL, where the "type" and "op" parameters pick
 * one handler: list, add or edit banner objects, or query or edit the tenant's Ding app object.
 * Each handler takes resultType, authId and tenantId from request parameters, falling back to the
 * HTTP session for the last two, and rejects the request when they are still blank. It then builds
 * a Header aimed at the system volume, runs select, create or update calls on a fresh DNService,
 * and turns the response into text through DNHttpResponse. The injected request is shared state:
 * the helpers getDingBannerInfo and dingBannerInfoUpd read their fields from it, so they only work
 * while a request is being handled. The static getTenantFirstDingId supplies a default Ding id
 * when the caller omits one.
 */
package com.valrerio.dnserver.http.protal.userData;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.sysData.StringTools;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Ding;
import com.valrerio.knowledge.object.DingBanner;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.pool.TenantPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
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

@SuppressWarnings("unchecked")
@Controller
public class Dingding {
	/**
	 * Spring injects a proxy here that resolves to the request bound to the current thread, so one
	 * controller instance can serve concurrent requests through this field.
	 */
	@Autowired
	private HttpServletRequest request;
	
	/**
	 * Bundle for server-side message texts, looked up by keys such as DNSERVER_100013 (tenant
	 * missing) and DNSERVER_100001 (parameter missing); getString throws MissingResourceException
	 * if a key is absent.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	/**
	 * Second bundle, for knowledge-layer messages; here only DNSERVER_2041 is read, and it is
	 * reported when no authId can be found.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * 获取列表
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "userDingData", params = { "type=dingBannerList", "op=query" }, produces = "application/json; charset=gbk")
	public @ResponseBody String dingBannerListQuery() throws UnsupportedEncodingException {
		// resultType is passed to DNHttpResponse.errorResult to choose the error format; a blank
		// value falls back to "json".
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "json";
		
		// An explicit authId parameter takes precedence over the one stored in the session.
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			// Unlike the other handlers, this early error is always JSON, whatever resultType is.
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		// The tenantId parameter likewise overrides the session value, and a request with neither
		// gets the DNSERVER_100013 error.
		String tenantId = request.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
			if (StringUtils.isBlank(tenantId)){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"),resultType);
			}
		} 
		String dingId = request.getParameter("dingId");
		// Without a dingId, the banners of the tenant's first Ding app are listed; if the tenant
		// has none, the error names the missing parameter, e.g. "<message>:dingId".
		if(StringUtils.isBlank(dingId)){
			dingId = getTenantFirstDingId( authId, tenantId);
			if(StringUtils.isBlank(dingId)){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100001")+":dingId", resultType);
			}
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		// Banners come back in ascending order of their "index" attribute, the value set by
		// getDingBannerInfo and dingBannerInfoUpd.
		Sort sort = new Sort("index", Sort.SORT_ASC);
		req.setSorts(new Sort[]{sort});
		req.setDnObjectType(Const.ID_DINGBANNER);
		List<Condition> conditions = new ArrayList<Condition>();
		Condition con = null;
		// Both conditions go into the request, so the select is filtered by tenant and by Ding
		// app.
		con = new Condition("tenantId", tenantId);
		conditions.add(con);
		con = new Condition("dingId", dingId);
		conditions.add(con);
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));

		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		StringBuffer sb = new StringBuffer();
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		// The response body is only built for the json result type.
		if(resultType.equalsIgnoreCase("json")){
			if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
				sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
			} else {
				// The success payload carries the total count reported by the store next to the
				// returned items.
				Map<String, Object> outObjMap = new HashMap<String, Object>();
				outObjMap.put("totalCount",resp.getTotalCount());
				outObjMap.put("items",resp.getItems());
				sb.append(DNHttpResponse.successJson(outObjMap));
			}
		}
		
		return sb.toString();
	}
	/**
	 * 获取信息
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "userDingData", params = { "type=dingAppInfo", "op=query" }, produces = "application/json; charset=gbk")
	public @ResponseBody String dingAppInfoQuery() throws UnsupportedEncodingException {
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "json";
		
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"),resultType);
		}
		String tenantId = request.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
			if (StringUtils.isBlank(tenantId)){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"),resultType);
			}
		} 
		Header header = new Header();
		header.setAuthId(authId);
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		// Select every Ding app object of the tenant; no sort is set, so the store decides the
		// order.
		req.setDnObjectType(Const.ID_DING);
		List<Condition> conditions = new ArrayList<Condition>();
		Condition con = null;
		con = new Condition("tenantId", tenantId);
		conditions.add(con);
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));

		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}

		ArrayList<IConfigCreator<DNObject>> items = null;
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);

		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return DNHttpResponse.errorResult(resp.getError().getErrorInfo(),resultType);
		} else {
			// fetchItems may return null, so it is replaced by an empty list before the size
			// check.
			items = resp.fetchItems();
			if (null == items)
				items = new ArrayList<IConfigCreator<DNObject>>();
			//没有dingApp 就添加一条
			if(items.size() <= 0){
				Ding dingApp = new Ding();
				dingApp.setTenantId(tenantId);
				((ArrayList) items).add(dingApp);
				CreateDNObjectRequest reqCreate = new CreateDNObjectRequest();
				CreateDNObjectResponse respCreate = null;
				reqCreate.setObject(dingApp);
				respCreate = dnService.createDNObject(header, reqCreate);
				StringBuffer sb = new StringBuffer();
				if (StringUtils.isNotBlank(respCreate.getError().getErrorInfo())) {
					// A failed create is always reported as JSON, whatever resultType is.
					return DNHttpResponse.errorJson(respCreate.getError().getErrorInfo());
				} else {
					dingApp.setId(respCreate.getReturnId());
				}
			}
			
			Map<String, Object> outObjMap = new HashMap<String, Object>();
			// A zero-length array of the first item's runtime class (e.g. Ding[]) makes toArray
			// return an array of that concrete type; items.get(0) cannot fail here because an
			// empty list received one element above.
			DNObject[] os = (DNObject[]) Array.newInstance(items.get(0).getClass(), 0);
			outObjMap.put("items", items.toArray(os));
			
			//钉钉微应用免登配置项
			Tenant tenant = (Tenant)TenantPool.getInstance().getDNObject(Const.SYSTEM_VOLUME, tenantId);
			if(null != tenant){
				
				
				// The three tenant config keys sent with the app data, joined by commas and split
				// into an array.
				String configs = "dingtalk-corpid,dingtalk-corpsecret,dingtalk-ssoSecret";
				String[] keys = configs.split(",");
				for(int i=0; i<keys.length; i++){
					if(StringUtils.isNotBlank(keys[i])){
						String key = keys[i].trim();
						// Output keys swap hyphens for underscores, e.g. "dingtalk-corpid" becomes
						// "dingtalk_corpid", while fetchConfig below is still called with the
						// hyphenated key.
						key = key.replace("-", "_");
						String value = tenant.fetchConfig(keys[i].trim());
						// A missing config value is written as an empty string, so all three keys
						// are always in the response when the tenant exists.
						if(null != value){
							outObjMap.put(key, value);
						}else{
							outObjMap.put(key, "");
						}
					}
				}
				
			}
			return DNHttpResponse.successJson(outObjMap);
		}
	}

	/**
	 * 添加 DingBanner
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "userDingData", params = { "op=add", "type=dingBannerInfo" }, produces = "application/json; charset=gbk")
	public @ResponseBody String dingBannerInfoAdd() throws UnsupportedEncodingException {
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "json";
		
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"),resultType);
		}
		String tenantId = request.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
			if (StringUtils.isBlank(tenantId)){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"),resultType);
			}
		} 
		String name = request.getParameter("name");
		if(StringUtils.isBlank(name)){
			// A missing name gets a unique default built from the current time in milliseconds,
			// e.g. "dingbanner_" followed by the epoch millis.
			name = "dingbanner_"+System.currentTimeMillis();
		}
		// alias is optional and may stay null; it is passed to StringTools.replaceCode below as
		// is.
		String alias = request.getParameter("alias");

		String dingId = request.getParameter("dingId");
		if(StringUtils.isBlank(dingId)){
			// As in the list handler, the new banner is attached to the tenant's first Ding app
			// when no dingId is given.
			dingId = getTenantFirstDingId( authId, tenantId);
			if(StringUtils.isBlank(dingId)){
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100001")+":dingId", resultType);
			}
		}

		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}

		header.setTargetVolume(Const.SYSTEM_VOLUME);
		header.setAuthId(authId);
		// Unlike the query handlers, the add and edit paths also put the tenant id into the
		// header.
		header.setTenantId(tenantId);
        //初始化 DingBanner对象
        DNObject dnObject = getDingBannerInfo( tenantId, dingId);
		// Name and alias are then overwritten with StringTools.replaceCode output, so the stored
		// name is the defaulted and processed one, not the raw parameter.
		dnObject.setName(StringTools.replaceCode(name));
		dnObject.setAlias(StringTools.replaceCode(alias));

		//添加对象
		CreateDNObjectRequest req = new CreateDNObjectRequest();
		req.setObject(dnObject);
		CreateDNObjectResponse resp = null;

		resp = dnService.createDNObject(header, req);
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			sb.append(DNHttpResponse.errorResult(resp.getError().getErrorInfo(),resultType));
		} else {
			Map<String, Object> outObjMap = new HashMap<String, Object>();
			// On success the client gets both the new id and the object the store returned.
			outObjMap.put("id", resp.getReturnId());
			outObjMap.put("obj", resp.getReturnObject());
			sb.append(DNHttpResponse.successJson(outObjMap));
		}

		return sb.toString();
	}
	/**
	 * 修改 DingBanner 信息
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "userDingData", params = { "op=edit", "type=dingBannerInfo" }, produces = "application/json; charset=gbk")
	public @ResponseBody String dingBannerInfoEdit() throws UnsupportedEncodingException {
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "json";
		
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"),resultType);
		}
		String tenantId = request.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
			if (StringUtils.isBlank(tenantId))
			{
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"),resultType);
			}
		} 
		String id = request.getParameter("id");
		if(StringUtils.isBlank(id)){
			// Editing needs the banner id; there is no fallback.
			return DNHttpResponse.errorResult(res.getString("DNSERVER_100001")+":id", resultType);
		}
		
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(Const.ID_DINGBANNER);
		// Select the single banner by id before changing it, so the update starts from the stored
		// values.
		selReq.setId(id);
		
		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		header.setAuthId(authId);
		header.setTenantId(tenantId);

		SelectDNObjectsResponse selResp = dnService.selectDNObjects(header, selReq);
		if (StringUtils.isNotBlank(selResp.getError().getErrorInfo())) {
			return DNHttpResponse.errorJson(selResp.getError().getErrorInfo());
		} else {
			// An id with no matching banner is reported as a missing-parameter error.
			if(selResp.getItems() == null || selResp.getItems().length <= 0)
				return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
			
			UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
			// dingBannerInfoUpd reads the id again from the request; because it was checked above,
			// the false branch cannot be reached from here.
			boolean bVaild = dingBannerInfoUpd(selResp, updReq);
			if(!bVaild){
				return DNHttpResponse.errorJson(res.getString("DNSERVER_100001")+": id");
			}
			OperationResponse resp = null;
			resp = dnService.updateDNObject(header, updReq);
			
			StringBuffer sb = new StringBuffer();
			if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
				sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
			}else{
				// Success is a fixed literal with no payload.
				sb.append("{\"success\":true}");
			}
			
			return sb.toString();
		}
	}
	/**
	 * 修改dingApp信息
	 * @return
	 * @throws UnsupportedEncodingException 
	 */
	@RequestMapping(value = "userDingData", params = { "op=edit", "type=dingAppInfo" }, produces = "application/json; charset=gbk")
	public @ResponseBody String dingAppInfoEdit() throws UnsupportedEncodingException {
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "json";
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2041"),resultType);
		}
		String tenantId = request.getParameter("tenantId");
		if (StringUtils.isBlank(tenantId)) {
			tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
			if (StringUtils.isBlank(tenantId))
			{
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"),resultType);
			}
		} 

		String agentId = request.getParameter("agentId");
		if(StringUtils.isBlank(agentId)){
			// agentId is required and is always written to the app.
			return DNHttpResponse.errorResult(res.getString("DNSERVER_100001")+":agentId", resultType);
		}
		String shortName = request.getParameter("shortName");
		if(StringUtils.isNotBlank(shortName)){
			// shortName and fullName are URL-decoded as UTF-8, then trimmed; a bad escape sequence
			// makes URLDecoder throw IllegalArgumentException.
			shortName = java.net.URLDecoder.decode(shortName,"UTF-8");
			shortName = shortName.trim();
		}
		String fullName = request.getParameter("fullName");
		if(StringUtils.isNotBlank(fullName)){
			fullName = java.net.URLDecoder.decode(fullName,"UTF-8");
			fullName = fullName.trim();
		}
		String id = request.getParameter("id");
		if(StringUtils.isBlank(id)){
			// Without an id, the tenant's first Ding app is edited; if there is none, the client
			// is asked to configure the app first.
			id = getTenantFirstDingId( authId, tenantId);
			if(StringUtils.isBlank(id)){
				return DNHttpResponse.errorResult("请先配置钉钉微应用项选", resultType);
			}
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		req.setDnObjectType(Const.ID_DING);
		List<Condition> conditions = new ArrayList<Condition>();
		Condition con = null;
		// The app is selected by id alone; tenantId only serves the default-id lookup above.
		con = new Condition("id", id);
		conditions.add(con);
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));

		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		Ding dingApp = null;
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		if(resultType.equalsIgnoreCase("json")){
			if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
				return DNHttpResponse.errorResult(resp.getError().getErrorInfo(),resultType);
			} else {
				if(null == resp.getItems() || resp.getItems().length  <= 0)
					return DNHttpResponse.errorResult("获取dingApp 信息失败", resultType);
				// The first returned item is taken as the app to edit.
				dingApp =  (Ding)resp.getItems()[0];
			}
		}
		dingApp.setAgentId(agentId);
		// Names are only replaced when given and different from the stored value, so omitted names
		// keep their current text.
		if(shortName != null && !shortName.equals(dingApp.getShortName()))
			dingApp.setShortName(shortName);
		if(fullName != null && !fullName.equals(dingApp.getFullName()))
			dingApp.setFullName(fullName);

		StringBuffer sb = new StringBuffer();
		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		updReq.setDnObjectType(Const.ID_DING);
		updReq.setId(id);
		// The whole modified Ding object becomes the update's attributes, under the same id and
		// type.
		updReq.setAttributes(dingApp);

		OperationResponse respUpdate = dnService.updateDNObject(header, updReq);
		if (StringUtils.isNotBlank(respUpdate.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorJson(respUpdate.getError().getErrorInfo()));
		}else{
			sb.append("{\"success\":true}");
		}

		return sb.toString();

	}
	/**
	 * 获取租户的第一个钉钉微应用id
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public static String getTenantFirstDingId(String authId, String tenantId){
		
		// Stays null unless the select succeeds and returns at least one item.
		Ding dingApp = null;
		
		Header header = new Header();
		header.setAuthId(authId);
		SelectDNObjectsRequest req = new SelectDNObjectsRequest();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		// Ding app objects are selected by tenant with no sort, so "first" is whatever the store
		// returns first.
		req.setDnObjectType(Const.ID_DING);
		List<Condition> conditions = new ArrayList<Condition>();
		Condition con = null;
		con = new Condition("tenantId", tenantId);
		conditions.add(con);
		req.setConditionList(conditions.toArray(new Condition[conditions.size()]));
		
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		
		SelectDNObjectsResponse resp = dnService.selectDNObjects(header, req);
		
			// A store error is turned into null, so callers cannot tell it apart from a tenant
			// with no app.
			if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			return null;
		} else {
			if(null != resp.getItems() && resp.getItems().length  > 0)
				dingApp =  (Ding)resp.getItems()[0];
		}
			
			// Returns the id of the first app, or null.
			if(null != dingApp )
				return dingApp.getId();
			return null;
	}

	/**
	 * 验证参数，并初始化对象
	 * @return
	 */
	public DingBanner getDingBannerInfo(String tenantId, String dingId) {
		// 索引
		String index = request.getParameter("index");
		// Index defaults to 0; a non-numeric value makes Integer.valueOf throw
		// NumberFormatException.
		if(StringUtils.isBlank(index))
			index = "0";
		
		DingBanner dingBanner = new DingBanner();
		dingBanner.setIndex(Integer.valueOf(index));
        dingBanner.setTenantId( tenantId );
        dingBanner.setDingId(dingId);

		// 名称
		String name = request.getParameter("name");
		// Name, alias, imgId and linkURL are copied as is and may be null when the parameter is
		// absent.
		dingBanner.setName(name);

        // 别名
        String alias = request.getParameter("alias");
        dingBanner.setAlias(alias);
		
		// 图片id
		String imgId = request.getParameter("imgId");
		dingBanner.setImgId(imgId);

		// 链接地址
		String linkURL = request.getParameter("linkURL");
		dingBanner.setLinkURL(linkURL);
	
		return dingBanner;
	}
	/**
	 * 验证参数，并修改对象信息
	 * @return 没有id属性，返回false ,有id属性，返回ture
	 * @throws UnsupportedEncodingException 
	 */
	public boolean dingBannerInfoUpd( SelectDNObjectsResponse selResp,UpdateDNObjectRequest updReq ) throws UnsupportedEncodingException{
		
		// Returns false without touching updReq when the request has no id.
		String id = request.getParameter("id");
		if (StringUtils.isBlank(id)) {
			return false;
		}
		String name = request.getParameter("name");
		String alias = request.getParameter("alias");
		String imgId = request.getParameter("imgId");
		String linkURL = request.getParameter("linkURL");
		String index = request.getParameter("index");
		
		// Changes the first selected banner in place; the caller must make sure selResp holds at
		// least one item.
		DingBanner dingBanner =  (DingBanner)selResp.getItems()[0];
		
		// Blank name, alias and linkURL parameters leave the stored values unchanged; alias is
		// also URL-decoded as UTF-8.
		if(StringUtils.isNotBlank(name)){
			dingBanner.setName(name);
		}
		if(StringUtils.isNotBlank(alias)){
			dingBanner.setAlias(java.net.URLDecoder.decode(alias,"UTF-8"));
		}
		
		if(imgId != null){
			dingBanner.setImgId(StringTools.replaceCode(imgId));
		}
		if(StringUtils.isNotBlank(imgId)){
			dingBanner.setImgId(imgId);
		}
		
		if(StringUtils.isNotBlank(linkURL)){
			dingBanner.setLinkURL(linkURL);
		}
		// An absent index sets the banner's index to 0, so a client that wants to keep the current
		// position must send the index again.
		if(StringUtils.isBlank(index))
			index = "0";
		if(StringUtils.isNotBlank(index)){
			dingBanner.setIndex(Integer.valueOf(index));
		}
		// The update request carries the full modified banner as its attributes, under the id from
		// the request.
		updReq.setDnObjectType(Const.ID_DINGBANNER);
		updReq.setId(id);
		updReq.setAttributes(dingBanner);
		return true;
	}
}
