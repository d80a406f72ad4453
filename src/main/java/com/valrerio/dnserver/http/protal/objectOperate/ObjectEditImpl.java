/*
 * Spring MVC controller that edits stored objects through DNService: function menu entries,
 * workflow file properties, application volumes, tenant records, tenant configuration and the
 * tenant phone number, and it also moves function entries under a new parent. Each handler takes
 * authId from the request or, failing that, from the session, usually takes the tenant from the
 * session, and builds a Header that carries that identity into every DNService call. Edits of
 * existing objects select the object first, copy the non-blank request parameters onto it, and
 * write the whole object back. The helper methods read the injected request themselves, so they
 * only work while a handler is serving a request. Handlers answer {"success":true} on success and
 * otherwise return an error built by DNHttpResponse.
 */
package com.valrerio.dnserver.http.protal.objectOperate;

import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.cache.KnowleadgeVirtualObjectCacheManager;
import com.valrerio.dnserver.http.protal.pageView.UserCenter;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.sysData.StringTools;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.dnserver.http.sms.SmsHelper;
import com.valrerio.dnserver.util.sms.SmsResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.TenantConfig;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UpdateTenantConfigRequest;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateTenantConfigResponse;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.workflow.userintf.UserManagerHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 对象编辑
 */
@Controller
public class ObjectEditImpl{

	/**
	 * Spring supplies a proxy bound to the current request, so this singleton controller and its
	 * helpers read per-call parameters and the session through this one field.
	 */
	@Autowired
	private HttpServletRequest request;
	/**
	 * Server message bundle, loaded once for the class; its keys, such as DNSERVER_100001 and
	 * DNSERVER_100013, supply the error texts for missing or invalid parameters.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	/**
	 * Knowledge-package message bundle, used here for the missing-authId message and the SMS-check
	 * failure text.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * Handles op=edit on appData or userData. The type parameter chooses three things together:
	 * the select helper, the volume the lookup runs in, and the update helper that casts the
	 * selected item. Spring prefers the more specific mapping, so requests that also carry
	 * type=tenantInfo go to editTenantInfo.
	 */
	@RequestMapping(value={"appData", "userData"}, params="op=edit", produces="application/json; charset=gbk")
	@ResponseBody
	/**
	 * 修改
	 * authId	
	 * type	对象类型（如：appFuncInfo、tenantFuncInfo、workflowInfo、appInfo）
	 * 返回值：{"success": true}
	 */
	public String edit()throws UnsupportedEncodingException {
		// An explicit authId parameter takes precedence, and the session value is only a fallback.
		// With neither, the request fails before any service call.
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		// type is checked here for presence only. Unknown values are rejected later by the
		// dispatch, using the same message key.
		String type = request.getParameter("type");
		if(StringUtils.isBlank(type)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		// The tenant always comes from the session, never from a parameter, so edits apply within
		// the logged-in tenant.
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if(StringUtils.isBlank(tenantId)){//当前租户为空
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		
		// No target volume is set here, because the select helper chosen below sets it on this
		// same header.
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		// Each select helper fills selReq and the header's target volume. The branch taken fixes
		// the class the matching update helper expects: for example, type=appInfo selects a
		// Volume, and appInfoUpd casts item 0 to Volume.
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		if("appFuncInfo".equalsIgnoreCase(type) || "tenantFuncInfo".equalsIgnoreCase(type)){
			funcInfo(header, selReq, type);
		}
		else if("workflowInfo".equalsIgnoreCase(type)){
			workflow(header, selReq, authId);
		}
		else if("appInfo".equalsIgnoreCase(type)){
			appInfo(header, selReq);
		}
		else{
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		// The select runs with the header as the helper left it, so the volume choice made in
		// funcInfo, workflow or appInfo decides where the object is looked up.
		SelectDNObjectsResponse selResp = dnService.selectDNObjects(header, selReq);
		
		// A non-blank errorInfo is treated as failure, and the service's own text is returned
		// unchanged.
		if (StringUtils.isNotBlank(selResp.getError().getErrorInfo())){
			//{"success":false,"error":"信息"}
			return DNHttpResponse.errorJson(selResp.getError().getErrorInfo());
		}
		// If no object matches the id, the request fails with the same message key used for a bad
		// type, and no update is attempted.
		if(selResp.getItems() == null || selResp.getItems().length <= 0){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		// Second dispatch on the same type. Each update helper works on the first selected item
		// and changes only the fields whose parameters were sent.
		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		if("appFuncInfo".equalsIgnoreCase(type) || "tenantFuncInfo".equalsIgnoreCase(type)){
			funcInfoUpd(selResp, updReq);
		}
		else if("workflowInfo".equalsIgnoreCase(type)){
			workflowInfoUpd(selResp, updReq);
		}
		else if("appInfo".equalsIgnoreCase(type)){
			appInfoUpd(selResp, updReq);
		}
		else{
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001") + ": type");
		}
		OperationResponse resp = null;
		// The update reuses the header from the select, so the write goes to the same volume the
		// object was read from.
		resp = dnService.updateDNObject(header, updReq);
		StringBuffer sb = new StringBuffer();
		// Success is decided only by whether the update's errorInfo is blank.
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			//{"success":false,"error":"信息"}
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			//{"success": true}
			sb.append("{\"success\":true}");
		}
		return sb.toString();
	}
	
	/**
	 * Edits the session tenant's own record. It is only allowed for users whose cached AuthInfo
	 * lists the sysManager or tenantManager role.
	 */
	@RequestMapping(value={"appData", "userData"}, params={"type=tenantInfo", "op=edit"}, produces="application/json; charset=gbk")
	@ResponseBody
	/**
	 * 修改租户信息
	 * authId	
	 * type	tenantInfo
	 * 返回值：{"success": true}
	 */
	public String editTenantInfo()throws UnsupportedEncodingException{
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String type = request.getParameter("type");
		if(StringUtils.isBlank(type)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if(StringUtils.isBlank(tenantId)){//当前租户为空
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		// Roles are looked up in SessionPool by authId. If the pool has no entry, userRoleNames
		// stays null and is passed to isHave as it is.
		ArrayList<String> userRoleNames = null;
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
		if(null != authInfo){
			userRoleNames = authInfo.getRoleNames();
		}
		if(!UserCenter.isHave(userRoleNames, "sysManager") && !UserCenter.isHave(userRoleNames, "tenantManager")){
			//当前用户不是系统管理员或租户管理员
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100046"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		// Tenant records are written in the system volume, not in an application volume.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		// tenantInfoUpd loads the tenant and copies request parameters onto it. If the tenant
		// cannot be found, it leaves updReq as constructed.
		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		if("tenantInfo".equalsIgnoreCase(type)){
			tenantInfoUpd(tenantId, updReq);
		}
		OperationResponse resp = null;
		resp = dnService.updateDNObject(header, updReq);
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			//{"success":false,"error":"信息"}
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			//{"success": true}
			if (StringUtils.isNotBlank(tenantId))
			{
				//清除租户管理员信息的缓存
				UserManagerHelper.cleanManagerCache(tenantId);
			}
			sb.append("{\"success\":true}");
		}
		return sb.toString();
	}
	
	/**
	 * Moves function menu entries listed in ids under the parentId parameter. Only the
	 * appFuncsMove and tenantFuncsMove types run funcsMove; any other type leaves success false
	 * and returns an error whose text is empty.
	 */
	@RequestMapping(value={"appData", "userData"}, params="op=moveto", produces="application/json; charset=gbk")
	@ResponseBody
	/**
	 * 移动功能菜单
	 * 
	 * 返回值：{"success": true}
	 */
	public String moveto()throws UnsupportedEncodingException{
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String type = request.getParameter("type");
		if(StringUtils.isBlank(type)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if(StringUtils.isBlank(tenantId)){//当前租户为空
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		// ids is a comma-separated list of function ids. A blank value reuses the same message key
		// as a missing tenant.
		String ids = request.getParameter("ids");
		if(StringUtils.isBlank(ids)){//待移动的ids为空
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		// applyType chooses which checks funcsMove runs before moving: "0" runs the directory
		// checks, "4" refuses directories, and blank or other values skip the checks.
		String applyType = request.getParameter("applyType");
		boolean success = false;
		// Filled by funcsMove and its check methods; its text becomes the error returned when the
		// move reports failure.
		StringBuffer errInfo = new StringBuffer();
		
		if("appFuncsMove".equalsIgnoreCase(type) || "tenantFuncsMove".equalsIgnoreCase(type)){
			success = funcsMove(type, authId, tenantId, ids, errInfo, applyType);
		}
		
		StringBuffer sb = new StringBuffer();
		if(!success){
			//{"success":false,"error":"信息"}
			sb.append(DNHttpResponse.errorJson(errInfo.toString()));
		}else{
			//{"success": true}
			sb.append("{\"success\":true}");
		}
		return sb.toString();
	}

	/**
	 * Every request parameter except authId, type, op and resultType is stored as one TenantConfig
	 * row for the session tenant, keyed by the parameter name. Any extra parameter therefore
	 * becomes a config key.
	 */
	@RequestMapping(value="userData", params={"op=edit", "type=tenantConfig"}, produces="application/json; charset=gbk")
	@ResponseBody
	/**
	 * 修改租户配置
	 * authId	
	 * 其他参数均作为租户配置项保存
	 * 返回值：{"success": true}
	 */
	public String editTenantConfig()throws UnsupportedEncodingException {
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if(StringUtils.isBlank(tenantId)){//当前租户为空
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		UpdateTenantConfigRequest updReq = new UpdateTenantConfigRequest();
		ArrayList<TenantConfig> configs = new ArrayList<TenantConfig>();
		// The container gives each name a String[]; only the first value of a repeated parameter
		// is kept.
		Map<String, String[]> mapInputParams = request.getParameterMap();
		Set<?> keySet = mapInputParams.entrySet();
		Iterator<?> itr = keySet.iterator();

		while (itr.hasNext()) {
			Map.Entry param = (Map.Entry) itr.next();
			Object paramKeyObj = param.getKey();
			Object paramValueObj = param.getValue();
			if (null == paramKeyObj) {
				continue;
			}
			String paramKey = paramKeyObj.toString();
			if (StringUtils.isBlank(paramKey)) {
				continue;
			}
			paramKey = paramKey.trim();
			// These control parameters drive routing and authentication, so they are skipped
			// rather than saved as config keys.
			if ("authId".equals(paramKey) || "type".equals(paramKey)
					|| "op".equals(paramKey)
					|| "resultType".equals(paramKey)) {
				continue;
			}
			// paramValue stays null when the parameter has no value array or an empty one, and
			// that null is stored as the row's value.
			String paramValue = null;
			if (null != paramValueObj) {
				if (paramValueObj instanceof String[]) {
					if (((String[]) paramValueObj).length > 0) {
						paramValue = ((String[]) paramValueObj)[0].toString();
					}
				} else {
					paramValue = paramValueObj.toString();
				}
				// Values are URL-decoded once more as UTF-8 on top of the container's decoding. A
				// decode failure, for example a stray %, is swallowed and the value is kept as
				// received.
				if (StringUtils.isNotBlank(paramValue)) {
					try {
						//参数值URL解码
						paramValue = URLDecoder.decode(paramValue, "UTF-8");
					} catch (Exception e) {
					}
				}
			}
			// The six flag keys are normalised to "0" or "1". "true" in any case becomes "1",
			// "false" becomes "0", "1" stays as it is, and any other text or a blank value becomes
			// "0". For example, enableAutoLogon=TRUE stores "1" and enableAutoLogon=yes stores
			// "0".
			if("userByYear".equals(paramKey) || "enableRememberUser".equals(paramKey) || "enableAnonymous".equals(paramKey) 
					|| "allowPwdEmpty".equals(paramKey) || "enableUserRegister".equals(paramKey) || "enableAutoLogon".equals(paramKey))
			{//布尔转整型
				if(StringUtils.isNotBlank(paramValue))
				{
					paramValue = paramValue.trim();
					 if ("false".equalsIgnoreCase(paramValue))
					 {
						paramValue = "0";
					 }
					 else if ("true".equalsIgnoreCase(paramValue))
					 {
						paramValue = "1";
					 }
					 else if (!"1".equals(paramValue))
					 {
						 paramValue = "0";
					 }
				}
				else
				{
					paramValue = "0";
				}
				// In multi-tenant mode, enableAnonymous is always stored as "0", whatever was
				// sent.
				if (DNServerOption.multTenantMode && "enableAnonymous".equals(paramKey))
				{
					paramValue = "0";
				}
			}
			// Keys other than the flags keep their decoded value as sent, including null.
			TenantConfig config = new TenantConfig();
			config.setTenantId(tenantId);
			config.setKey(paramKey);
			config.setValue(paramValue);
			configs.add(config);
		}
		
		updReq.setConfigs(configs);
		
		// All rows go in one static updateTenantConfig call, and its error text decides the
		// response.
		UpdateTenantConfigResponse resp = DNService.updateTenantConfig(header, updReq);
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			//{"success":false,"error":"信息"}
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			//{"success": true}
			sb.append("{\"success\":true}");
		}
		return sb.toString();
	}
	
	/**
	 * System-level edit. It takes the tenant id from the id parameter rather than from the
	 * session, and the header carries no tenant id.
	 */
	@RequestMapping(value="sysData", params="op=manage", produces="application/json; charset=gbk")
	@ResponseBody
	/**
	 * 修改系统级信息
	 * authId	
	 * type	对象类型（如：tenantInfo）
	 * id	对象标识
	 * 返回值：{"success": true}
	 */
	public String sysDataEdit()throws UnsupportedEncodingException {
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String type = request.getParameter("type");
		if(StringUtils.isBlank(type)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		String id = request.getParameter("id");
		if(StringUtils.isBlank(id)){
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		
		Header header = new Header();
		header.setAuthId(authId);
		// The lookup and update both run in the system volume, where tenant records are kept.
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		// Only type tenantInfo fills updReq here. tenantInfoUpd skips the id parameter, so the
		// identifier is not copied as an attribute.
		if("tenantInfo".equalsIgnoreCase(type)){
			tenantInfoUpd(id, updReq);
		}
		OperationResponse resp = null;
		resp = dnService.updateDNObject(header, updReq);
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			//{"success":false,"error":"信息"}
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			//{"success": true}
			sb.append("{\"success\":true}");
		}
		return sb.toString();
	}

	/**
	 * Changes the session tenant's phone. In multi-tenant mode tenantInfoUpd ignores phone, so
	 * this SMS-checked endpoint is the way the phone changes in that mode.
	 */
	@RequestMapping(value="userDataEx", params={"op=edit", "type=tenantPhone"}, produces="application/json; charset=gbk")
	@ResponseBody
	/**
	 * 修改租户联系电话
	 * authId	
	 * smsCode	短信验证码
	 * phone	联系电话
	 * 返回值：{"success": true}
	 */
	public String tenantPhoneEdit()throws UnsupportedEncodingException {
		// resultType defaults to json. It only shapes the SMS-check errors sent through
		// errorResult; the earlier checks always answer with errorJson.
		String resultType = request.getParameter("resultType");
		if(StringUtils.isBlank(resultType))
		{
			resultType = "json";
		}
		String authId = request.getParameter("authId");
		if(StringUtils.isBlank(authId)){
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if(StringUtils.isBlank(authId)){//authId为空
			return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
		}
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if(StringUtils.isBlank(tenantId)){//当前租户为空
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100013"));
		}
		String smsCodeCheck = request.getParameter("smsCode");
		if (StringUtils.isBlank(smsCodeCheck))
		{//参数[smsCode]缺失
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001:smsCode"));
		}
		String phone = request.getParameter("phone");
		if (StringUtils.isBlank(phone))
		{//参数[phone]缺失
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001:phone"));
		}
		// Outside multi-tenant mode no SMS check runs, but smsCode is still required by the check
		// above.
		if (DNServerOption.multTenantMode)
		{//多租户模式
			SmsResponse checkResponse = null;
			// checkSmsCode receives the request, the phone and the code. An encoding exception or
			// a null result are both reported as a failed check under the SmsCode tag.
			try{
				//校验短信验证码
				checkResponse = SmsHelper.checkSmsCode(request, "true", phone, smsCodeCheck);
			}
			catch(UnsupportedEncodingException ex)
			{
				ex.printStackTrace();
				return DNHttpResponse.errorResult(
							"SmsHelper.checkSmsCode" + KlRes.getString("DNSERVER_2039"), resultType, "SmsCode");
			}
			if (null == checkResponse)
			{//验证返回结果为空
				return DNHttpResponse.errorResult(
							"SmsHelper.checkSmsCode" + KlRes.getString("DNSERVER_2039"), resultType, "SmsCode");
			}
			// A non-zero errorType means the code was rejected, and its errorInfo is returned to
			// the caller.
			if (0 != checkResponse.getError().getErrorType())
			{//验证结果错误
				return DNHttpResponse.errorResult(checkResponse.getError().getErrorInfo(), resultType, "SmsCode");
			}
		}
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
		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		// tenantPhoneUpd copies only the phone parameter onto the tenant, so the other tenant
		// fields are written back unchanged.
		tenantPhoneUpd(tenantId, updReq);
		OperationResponse resp = null;
		resp = dnService.updateDNObject(header, updReq);
		StringBuffer sb = new StringBuffer();
		if(StringUtils.isNotBlank(resp.getError().getErrorInfo())){
			//{"success":false,"error":"信息"}
			sb.append(DNHttpResponse.errorJson(resp.getError().getErrorInfo()));
		}else{
			//{"success": true}
			sb.append("{\"success\":true}");
		}
		return sb.toString();
	}
	
	/**
	 * Prepares a select of one Function by the id parameter. For appFuncInfo the lookup runs in
	 * the volume named by targetVolume after URL decoding; for tenantFuncInfo it runs in the
	 * system volume.
	 */
	public void funcInfo(Header header, SelectDNObjectsRequest selReq, String type)throws UnsupportedEncodingException {
		String subType = request.getParameter("subType");
		if("0".equalsIgnoreCase(subType)||"tenant".equalsIgnoreCase(subType)){//租户级
			subType = "0";
		}
		else if("1".equalsIgnoreCase(subType)||"creator".equalsIgnoreCase(subType)){//创建者
			subType = "1";
		}
		String id = request.getParameter("id");
		if("appFuncInfo".equalsIgnoreCase(type)){
			String targetVolume = request.getParameter("targetVolume");
			// Precondition: appFuncInfo requests must send targetVolume, because URLDecoder.decode
			// throws on a null value.
			header.setTargetVolume(URLDecoder.decode(targetVolume, "UTF-8"));//app配置的功能菜单（数据在当前应用中）
		}
		else{
			header.setTargetVolume(Const.SYSTEM_VOLUME);//系统配置的功能菜单(在system系统级中)
		}
		selReq.setId(id);
		selReq.setDnObjectType(Const.ID_FUNCTION);
	}
	
	/**
	 * Prepares a select of a FileProperty by id in the volume named by volumeName, restricted to
	 * hwf files under a parent folder.
	 */
	public void workflow(Header header, SelectDNObjectsRequest selReq, String authId)throws UnsupportedEncodingException{
		String volumeName = request.getParameter("volumeName");
		if(StringUtils.isNotBlank(volumeName)){
			volumeName = URLDecoder.decode(volumeName, "UTF-8");
		}
		String id = request.getParameter("id");
		
		// The parameter read is named parenId. When it is blank, the parent folder id is taken
		// from the virtual-object cache for this authId, volume and "hwf".
		String parentId = request.getParameter("parenId");
		if(StringUtils.isBlank(parentId)){
			parentId = KnowleadgeVirtualObjectCacheManager.getVirtualObjectId(authId, volumeName, "hwf");
		}
		
		// volumeName may be null here when the parameter was not sent; it is passed to the header
		// as it is.
		header.setTargetVolume(volumeName);
		selReq.setDnObjectType(Const.ID_FILEPROPERTY);
		selReq.setId(id);
		selReq.setExtraParams(new DNParameter[]{
			new DNParameter("parentFolderId", "", 0, "", parentId),
			new DNParameter("fileType", "", 0, "", "hwf")
		});
	}
	
	/**
	 * Applications are Volume objects kept in the system volume and are selected by the volumeId
	 * parameter.
	 */
	public void appInfo(Header header, SelectDNObjectsRequest selReq){
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		String volumeId = request.getParameter("volumeId");
		
		selReq.setDnObjectType(Const.ID_VOLUME);
		selReq.setId(volumeId);
	}
	
	/**
	 * Loads the tenant by id, copies each recognised request parameter onto it, and sends the
	 * whole Tenant as the update attributes under its own id. Parameter names it does not
	 * recognise are ignored. If the lookup returns null, the method returns without touching
	 * updReq.
	 */
	public void tenantInfoUpd(String tenantId, UpdateDNObjectRequest updReq){
		Tenant tenantInfo = TenantOperation.getTenantById(tenantId);
		if(null == tenantInfo)
			return;
		updReq.setId(tenantInfo.getId());
		ArrayList<TenantConfig> configs = new ArrayList<TenantConfig>();
		Map<String, String[]> mapInputParams = request.getParameterMap();
		Set<?> keySet = mapInputParams.entrySet();
		Iterator<?> itr = keySet.iterator();

		while (itr.hasNext()) {
			Map.Entry param = (Map.Entry) itr.next();
			Object paramKeyObj = param.getKey();
			Object paramValueObj = param.getValue();
			if (null == paramKeyObj) {
				continue;
			}
			String paramKey = paramKeyObj.toString();
			if (StringUtils.isBlank(paramKey)) {
				continue;
			}
			paramKey = paramKey.trim();
			// id is skipped in addition to the other control parameters, because sysDataEdit
			// passes the tenant id in it.
			if ("authId".equals(paramKey) || "type".equals(paramKey)
					|| "op".equals(paramKey)  || "id".equals(paramKey)
					|| "resultType".equals(paramKey)) {
				continue;
			}
			String paramValue = null;
			if (null != paramValueObj) {
				if (paramValueObj instanceof String[]) {
					if (((String[]) paramValueObj).length > 0) {
						paramValue = ((String[]) paramValueObj)[0].toString();
					}
				} else {
					paramValue = paramValueObj.toString();
				}
				if (StringUtils.isNotBlank(paramValue)) {
					try {
						//参数值URL解码
						paramValue = URLDecoder.decode(paramValue, "UTF-8");
					} catch (Exception e) {
					}
				}
			}
			// In multi-tenant mode the phone can only change through tenantPhoneEdit, which checks
			// an SMS code first.
			if (DNServerOption.multTenantMode && "phone".equals(paramKey))
			{//多租户模式下，不能从租户信息修改中修改租户联系电话
				continue;
			}
			if("addr".equals(paramKey)){
				tenantInfo.setAddr(paramValue);
			}
			else if("phone".equals(paramKey)){
				tenantInfo.setPhone(paramValue);
			}
			else if("userId".equals(paramKey)){
				tenantInfo.setUserId(paramValue);
			}
			else if("identification".equals(paramKey)){
				tenantInfo.setIdentification(paramValue);
			}
			else if("userDataConName".equals(paramKey)){
				// A non-blank container name gets the tenant id appended, for example "data" for
				// tenant "t1" is stored as "data_t1". A blank or null value is stored as sent.
				String userDataConName = paramValue;
				if (StringUtils.isNotBlank(userDataConName))
				{
					userDataConName += "_" + tenantId;
				}
				tenantInfo.setUserDataConName(userDataConName);
			}
			else if("company".equals(paramKey)){
				tenantInfo.setCompany(paramValue);
			}
			else if("logo".equals(paramKey)){
				tenantInfo.setLogo(paramValue);
			}
			else if("authMode".equals(paramKey)){
				// authMode and regTime are parsed as numbers. A missing or non-numeric value
				// throws NumberFormatException out of the handler before any update is sent.
				tenantInfo.setAuthMode(Integer.parseInt(paramValue));
			}
			else if("userMapConfig".equals(paramKey)){
				tenantInfo.setUserMapConfig(paramValue);
			}
			else if("userAuthConfig".equals(paramKey)){
				tenantInfo.setUserAuthConfig(paramValue);
			}
			else if("shorterName".equals(paramKey)){
				tenantInfo.setShorterName(paramValue);
			}
			else if("industry".equals(paramKey)){
				tenantInfo.setIndustry(paramValue);
			}
			else if("province".equals(paramKey)){
				tenantInfo.setProvince(paramValue);
			}
			else if("city".equals(paramKey)){
				tenantInfo.setCity(paramValue);
			}
			else if("county".equals(paramKey)){
				tenantInfo.setCounty(paramValue);
			}
			else if("website".equals(paramKey)){
				tenantInfo.setWebsite(paramValue);
			}
			else if("regTime".equals(paramKey)){
				tenantInfo.setRegTime(Long.parseLong(paramValue));
			}
			else if("disabled".equals(paramKey)){
				// Only the exact lowercase value "true" disables the tenant; any other value,
				// including "TRUE", sets disabled to false.
				tenantInfo.setDisabled("true".equals(paramValue));
			}
			else if("domain".equals(paramKey)){
				tenantInfo.setDomain(paramValue);
			}
		}
		// The full tenant object is sent, so fields that were not in the request keep the values
		// just loaded.
		updReq.setDnObjectType(Const.ID_TENANT);
		updReq.setAttributes(tenantInfo);
	}

	/**
	 * Same copy loop as tenantInfoUpd, but only phone is applied; every other parameter is read
	 * and then ignored. If the tenant lookup returns null, updReq is left unset.
	 */
	public void tenantPhoneUpd(String tenantId, UpdateDNObjectRequest updReq){
		Tenant tenantInfo = TenantOperation.getTenantById(tenantId);
		if(null == tenantInfo)
			return;
		updReq.setId(tenantInfo.getId());
		ArrayList<TenantConfig> configs = new ArrayList<TenantConfig>();
		Map<String, String[]> mapInputParams = request.getParameterMap();
		Set<?> keySet = mapInputParams.entrySet();
		Iterator<?> itr = keySet.iterator();

		while (itr.hasNext()) {
			Map.Entry param = (Map.Entry) itr.next();
			Object paramKeyObj = param.getKey();
			Object paramValueObj = param.getValue();
			if (null == paramKeyObj) {
				continue;
			}
			String paramKey = paramKeyObj.toString();
			if (StringUtils.isBlank(paramKey)) {
				continue;
			}
			paramKey = paramKey.trim();
			if ("authId".equals(paramKey) || "type".equals(paramKey)
					|| "op".equals(paramKey) 
					|| "resultType".equals(paramKey)) {
				continue;
			}
			String paramValue = null;
			if (null != paramValueObj) {
				if (paramValueObj instanceof String[]) {
					if (((String[]) paramValueObj).length > 0) {
						paramValue = ((String[]) paramValueObj)[0].toString();
					}
				} else {
					paramValue = paramValueObj.toString();
				}
				if (StringUtils.isNotBlank(paramValue)) {
					try {
						//参数值URL解码
						paramValue = URLDecoder.decode(paramValue, "UTF-8");
					} catch (Exception e) {
					}
				}
			}
			if("phone".equals(paramKey)){
				tenantInfo.setPhone(paramValue);
			}
		}
		 
		updReq.setDnObjectType(Const.ID_TENANT);
		updReq.setAttributes(tenantInfo);
	}
	
	/**
	 * Copies request parameters onto the first selected Function and keeps the stored value
	 * wherever a parameter is blank. index and disabled are the exceptions, as described below.
	 */
	public void funcInfoUpd(SelectDNObjectsResponse selResp, UpdateDNObjectRequest updReq)throws UnsupportedEncodingException{
		String id = request.getParameter("id");
		String name = request.getParameter("name");
		String alias = request.getParameter("alias");
		String mediumImgId = request.getParameter("mediumImgId");
		String mediumImgCoordinate = request.getParameter("mediumImgCoordinate");
		String descript = request.getParameter("descript");
		String index = request.getParameter("index");
		String imgFontColor = request.getParameter("imgFontColor");
		String imgBgColor = request.getParameter("imgBgColor");
		String countBdoName = request.getParameter("countBdoName");
		// disabled is true only for the exact value "true". When it is absent, the entry is
		// re-enabled, because the value is set unconditionally below.
		boolean disabled = "true".equals(request.getParameter("disabled"));
		// A missing index becomes "0" and is then applied, so an edit without index resets the
		// stored index to 0 instead of keeping it.
		if(StringUtils.isBlank(index)){
			index = "0";
		}
		
		String nodeType = request.getParameter("nodeType");
		
		Function func = (Function) selResp.getItems()[0];
		if(StringUtils.isNotBlank(name)){
			func.setName(name);
		}
		if(StringUtils.isNotBlank(alias)){
			// alias and descript are URL-decoded again as UTF-8; name and the other fields are
			// stored as received.
			func.setAlias(URLDecoder.decode(alias, "UTF-8"));
		}
		if(StringUtils.isNotBlank(descript)){
			func.setDescription(URLDecoder.decode(descript, "UTF-8"));
		}
		if(StringUtils.isNotBlank(nodeType)){
			// nodeType is parsed with Integer.valueOf, so a non-numeric value throws.
			func.setNodeType(Integer.valueOf(nodeType));
		}
		if(StringUtils.isNotBlank(mediumImgId)){
			func.setMediumImgId(mediumImgId);
		}
		if(StringUtils.isNotBlank(mediumImgCoordinate)){
			func.setMediumImgCoordinate(mediumImgCoordinate);
		}
		if(StringUtils.isNotBlank(index)){
			func.setIndex(Integer.parseInt(index));
		}
		if(StringUtils.isNotBlank(imgFontColor)){
			func.setImgFontColor(imgFontColor);
		}
		if(StringUtils.isNotBlank(imgBgColor)){
			func.setImgBgColor(imgBgColor);
		}
		if(StringUtils.isNotBlank(countBdoName)){
			func.setCountBdoName(countBdoName);
		}
		
		func.setDisabled(disabled);
		// URL fields are only touched when nodeType is "1". urlType then chooses the fields: "1"
		// sets url, "0" sets report name, parameters and config, "2" sets sysPage, and "4" sets
		// config.
		if("1".equals(nodeType)){
			String urlType = request.getParameter("urlType");
			if(StringUtils.isNotBlank(urlType)){
				func.setUrlType(Integer.valueOf(urlType));
			}
			if("1".equals(urlType)){
				String url = request.getParameter("url");
				if(StringUtils.isNotBlank(url)){
					func.setUrl(url);
				}
			}
			else if("0".equals(urlType)){
				String reportName = request.getParameter("reportName");
				String rptParams = request.getParameter("rptParams");
				String config = request.getParameter("config");
				
				if(StringUtils.isNotBlank(reportName)){
					func.setRptName(reportName);
				}
				if(StringUtils.isNotBlank(config)){
					func.setConfig(config);
				}
				if(StringUtils.isNotBlank(rptParams)){
					func.setRptParams(rptParams);
				}
			}
			else if("2".equals(urlType)){
				String sysPage = request.getParameter("sysPage");
				// sysPage is assigned even when the parameter is absent, which sets it to null.
				func.setSysPage(sysPage);
			}
			else if("4".equals(urlType)){
				String config = request.getParameter("config");
				if(StringUtils.isNotBlank(config)){
					func.setConfig(config);
				}
			}
		}
		updReq.setDnObjectType(Const.ID_FUNCTION);
		// The update id is taken from the request's id parameter, which is the same id funcInfo
		// used for the select.
		updReq.setId(id);
		updReq.setAttributes(func);
	}
	
	/**
	 * Selects the functions in ids (limited to the session tenant for tenantFuncsMove), optionally
	 * runs the move checks, then sets each one's parentId and updates it in a separate call. It
	 * returns false when selection yields nothing or a check fails. Per-item update errors are
	 * appended to errInfo, but the method still returns true after the loop.
	 */
	public boolean funcsMove(String type, String authId, String tenantId, String ids, StringBuffer errInfo, String applyType){
		if(StringUtils.isBlank(ids)){
			return false;
		}
		String newParentId = request.getParameter("parentId");
		String volumeName = request.getParameter("volumeName");
		// App moves need volumeName because they run in that volume; tenant moves always use the
		// system volume.
		if("appFuncsMove".equalsIgnoreCase(type)){
			if(StringUtils.isBlank(volumeName)){
				errInfo.append(res.getString("DNSERVER_100001") + "volumeName");
				return false;
			}
		}
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		if("tenantFuncsMove".equalsIgnoreCase(type)){
			header.setTargetVolume(Const.SYSTEM_VOLUME);//系统配置的功能菜单
		}
		else{
			header.setTargetVolume(volumeName.trim());//app配置的功能菜单
		}
		DNService dnService = null;
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		// A single id uses an equality condition with the raw string, and several use "in". For
		// example, ids="f1" gives id = "f1", and ids="f1,f2" gives id in [f1, f2].
		String[] idsItems = ids.split(",");
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(Const.ID_FUNCTION);
		ArrayList<Condition> conditionList = new ArrayList<Condition>();
		if("tenantFuncsMove".equalsIgnoreCase(type)){
			// For tenant moves, the tenantId condition limits the selection to the session
			// tenant's entries.
			conditionList.add(new Condition("tenantId", tenantId));
		}
		if(idsItems.length <= 1){
			conditionList.add(new Condition("id", ids));
		}
		else{
			conditionList.add(new Condition("id", "in", idsItems));
		}
		selReq.setConditionList(conditionList.toArray(new Condition[0]));
		selReq.setDebugModel(true);
		//执行查询
		SelectDNObjectsResponse selResp = dnService.selectDNObjects(header, selReq);
		// A select error is only recorded here. Control then reaches the empty-items check, which
		// returns false with that text.
		if (StringUtils.isNotBlank(selResp.getError().getErrorInfo())){
			errInfo.append(selResp.getError().getErrorInfo());
		}
		if(selResp.getItems() == null || selResp.getItems().length <= 0){
			return false;
		}
		
		// Checks only run for tenantFuncsMove when the target parent is not "0", the value
		// checkIsFirst requires of a first-level directory's parent. Moves to "0" and all app
		// moves skip them.
		if("tenantFuncsMove".equalsIgnoreCase(type) && !"0".equals(newParentId)) {
			for (int i = 0 ; i < selResp.getItems().length; i ++)
			{
				Function func = (Function) selResp.getItems()[i];
				if(StringUtils.isNotBlank(applyType)){
					// With applyType "0" each item passes four checks in order. The first refusal
					// aborts the whole move before any update, so no item moves at all.
					if("0".equals(applyType)){
						boolean isSelf = checkIsSelf(func, newParentId, errInfo);
						if(isSelf){
							return false;
						}
						boolean isSecond = checkIsSecond(func, errInfo);
						if(isSecond){
							return false;
						}
						boolean isFirst = checkIsFirst(newParentId, func, errInfo, type, tenantId, header, dnService);
						if(isFirst){
							return false;
						}
						boolean hasChild = checkHasChild(func, header, type, tenantId, dnService, errInfo, newParentId);
						if(hasChild){
							return false;
						}
					}
					else if("4".equals(applyType)){
						// With applyType "4", any selected item with nodeType 0 refuses the whole
						// move.
						boolean isNode = checkNodeType(func, errInfo);
						if(isNode){
							return false;
						}
					}
				}
			}
		}
		
		// One request object is reused for every item; its id and attributes are reset before each
		// update call.
		UpdateDNObjectRequest updReq = new UpdateDNObjectRequest();
		updReq.setDnObjectType(Const.ID_FUNCTION);
		for (int i = 0 ; i < selResp.getItems().length; i ++)
		{
			Function func = (Function) selResp.getItems()[i];
			if(null != func){
				updReq.setId(func.getId());
				// The parent is changed on the selected object itself and sent whole. An error on
				// one item does not stop the remaining items.
				func.setParentId(newParentId);
				updReq.setAttributes(func);
				
				OperationResponse resp = dnService.updateDNObject(header, updReq);
				if (StringUtils.isNotBlank(resp.getError().getErrorInfo())){
					errInfo.append(resp.getError().getErrorInfo());
				}
			}
		}
		return true;
	}
	
	/**
	 * Copies name, alias and descript (the last two URL-decoded) and a numeric tag onto the first
	 * selected FileProperty. It updates by the object's own id, and a non-numeric tag throws.
	 */
	public void workflowInfoUpd(SelectDNObjectsResponse selResp, UpdateDNObjectRequest updReq)throws UnsupportedEncodingException{
		String name = request.getParameter("name");
		String alias = request.getParameter("alias");
		String descript = request.getParameter("descript");
		String tag = request.getParameter("tag");
		
		FileProperty fileProperty = (FileProperty)selResp.getItems()[0];
		if(StringUtils.isNotBlank(name)){
			fileProperty.setName(name);
		}
		if(StringUtils.isNotBlank(alias)){
			fileProperty.setAlias(URLDecoder.decode(alias, "UTF-8"));
		}
		if(StringUtils.isNotBlank(descript)){
			fileProperty.setDescription(URLDecoder.decode(descript, "UTF-8"));
		}
		if(StringUtils.isNotBlank(tag)){
			fileProperty.setTag(Integer.parseInt(tag));
		}

		updReq.setId(fileProperty.getId());
		updReq.setDnObjectType(Const.ID_FILEPROPERTY);
		updReq.setAttributes(fileProperty);
	}
	
	/**
	 * Copies application fields onto the selected Volume. descript is applied whenever it is
	 * present, even if empty, after StringTools.replaceCode, while the other text fields skip
	 * blank values.
	 */
	public void appInfoUpd(SelectDNObjectsResponse selResp, UpdateDNObjectRequest updReq)throws UnsupportedEncodingException{
		String volumeId = request.getParameter("volumeId");
		String name = request.getParameter("name");
		String alias = request.getParameter("alias");
		String descript = request.getParameter("descript");
		
		String imgId = request.getParameter("imgId");
		String imgCoordinate = request.getParameter("imgCoordinate");
		String online = request.getParameter("online");
		
		String imgFontColor = request.getParameter("imgFontColor");
		String imgBgColor = request.getParameter("imgBgColor");
		
		Volume volume = (Volume) selResp.getItems()[0];
		if(StringUtils.isNotBlank(name)){
			volume.setName(name);
		}
		if(StringUtils.isNotBlank(alias)){
			volume.setAlias(URLDecoder.decode(alias, "UTF-8"));
		}
		if(descript != null){
			volume.setDescript(StringTools.replaceCode(descript));
		}
		if(StringUtils.isNotBlank(imgId)){
			volume.setImgId(imgId);
		}
		if(StringUtils.isNotBlank(imgCoordinate)){
			volume.setImgCoordinate(imgCoordinate);
		}
		if(StringUtils.isNotBlank(imgFontColor)){
			volume.setImgFontColor(imgFontColor);
		}
		if(StringUtils.isNotBlank(imgBgColor)){
			volume.setImgBgColor(imgBgColor);
		}
		// online changes only for "true" or "false" in any case; any other value leaves the stored
		// flag as it is.
		if("true".equalsIgnoreCase(online)){
			volume.setOnline(true);
		}
		if("false".equalsIgnoreCase(online)){
			volume.setOnline(false);
		}
		updReq.setDnObjectType(Const.ID_VOLUME);
		// The update id comes from the volumeId parameter, the same one appInfo selected by.
		updReq.setId(volumeId);
		updReq.setAttributes(volume);
	}
	
	/**
	 * Refuses a move whose target parent is the item itself, adding a message that says so.
	 */
	public boolean checkIsSelf(Function fun, String parentId, StringBuffer errInfo){
		if(fun.getId().equals(parentId)){
			errInfo.append("移动到的目录不能是自己，不允许移动");
			return true;
		}
		return false;
	}
	
	/**
	 * Reads the item's direct children, meaning functions whose parentId is its id. It refuses
	 * when the target parent is one of them or when any child has nodeType 0. A failed lookup also
	 * counts as a refusal, and only one level below the item is examined.
	 */
	public boolean checkHasChild(Function fun, Header header, String type, String tenantId,  DNService dnService, StringBuffer errInfo, String parentId){
		ArrayList<Condition> conditionList = new ArrayList<Condition>();
		if("tenantFuncsMove".equalsIgnoreCase(type)){
			conditionList.add(new Condition("tenantId", tenantId));
		}
		conditionList.add(new Condition("parentId", fun.getId()));
		SelectDNObjectsResponse selResp = getFunction(conditionList, header, dnService);
		if (StringUtils.isNotBlank(selResp.getError().getErrorInfo())){
			errInfo.append(selResp.getError().getErrorInfo());
			return true;
		}
		
		if(selResp.getItems() != null && selResp.getItems().length > 0){
			for (int i = 0; i < selResp.getItems().length; i ++)
			{
				Function func = (Function) selResp.getItems()[i];
				if(func.getId().equals(parentId)){
					errInfo.append("待移动的“" + fun.getAlias() + "”目录不允许移动到其子目录");
					return true;
				}
				else if(func.getNodeType() == 0){
					errInfo.append("待移动的“" + fun.getAlias() + "”目录包含子目录，不允许移动");
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Applies only to items with nodeType 0. The target parent must exist, its own parentId must
	 * be "0", and its cateDisplayType must not be 1. For example, a parent whose parentId is "p9"
	 * is refused. A lookup error or a missing parent also refuses.
	 */
	public boolean checkIsFirst(String parentId, Function fun, StringBuffer errInfo, String type, String tenantId, Header header, DNService dnService){
		if(fun.getNodeType() == 0){
			ArrayList<Condition> conditionList = new ArrayList<Condition>();
			if("tenantFuncsMove".equalsIgnoreCase(type)){
				conditionList.add(new Condition("tenantId", tenantId));
			}
			conditionList.add(new Condition("id", parentId));
			
			SelectDNObjectsResponse selResp = getFunction(conditionList, header, dnService);
			if (StringUtils.isNotBlank(selResp.getError().getErrorInfo())){
				errInfo.append(selResp.getError().getErrorInfo());
				return true;
			}
					
			if(selResp.getItems() == null || selResp.getItems().length <= 0){
				errInfo.append("要转移到的目录不存在");
				return true;
			}
			
			Function parentFunc = (Function) selResp.getItems()[0];
			if(!parentFunc.getParentId().equals("0")){
				errInfo.append("移动到的目录不是一级目录，不允许移动");
				return true;
			}
			if(parentFunc.getCateDisplayType() == 1){
				errInfo.append("移动到的目录“" + parentFunc.getAlias() + "”子菜单展示位置为“在一级菜单中显示”，不允许移动到该目录;请修改其子菜单展示位置为“在二级菜单中显示”后再进行移动");
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Refuses to move an item whose own cateDisplayType is 1, with a message telling the user to
	 * change that display setting first.
	 */
	public boolean checkIsSecond(Function fun, StringBuffer errInfo){
		if(fun.getCateDisplayType() == 1){
			errInfo.append("待移动的“" + fun.getAlias() + "”目录的子菜单展示位置为“在一级菜单中显示”，不允许移动;请修改其子菜单展示位置为“在二级菜单中显示”后再进行移动");
			return true;
		}
		return false;
	}
	
	/**
	 * Refuses any item with nodeType 0, which the message reports as a directory.
	 */
	public boolean checkNodeType(Function fun, StringBuffer errInfo){
		if(fun.getNodeType() == 0){
			errInfo.append("待移动的“" + fun.getAlias() + "”为目录，不允许移动;");
			return true;
		}
		return false;
	}
	
	/**
	 * Shared lookup used by the move checks. It runs a Function select with the given conditions
	 * using the caller's header, so it searches the same volume and tenant as the move, and sets
	 * the same debug-model flag as funcsMove.
	 */
	public SelectDNObjectsResponse getFunction(ArrayList<Condition> conList, Header header, DNService dnService){
		SelectDNObjectsRequest selReq = new SelectDNObjectsRequest();
		selReq.setDnObjectType(Const.ID_FUNCTION);
		selReq.setConditionList(conList.toArray(new Condition[0]));
		selReq.setDebugModel(true);
		return dnService.selectDNObjects(header, selReq);
	}
	
}
