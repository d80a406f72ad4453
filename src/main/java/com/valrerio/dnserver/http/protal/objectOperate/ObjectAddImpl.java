/*
 * Handles "add" requests on the appData and userData paths by building a knowledge object from
 * request parameters and passing it to DNService.createDNObject, then answering with JSON or an
 * error result. add checks the type and the authId, picks the request class and prepares a Header.
 * It then calls one type-specific builder (getVolume, getFunction, getOrganization, getRole,
 * getUser or getTenant). Most builders also change that Header's target volume or tenant, so they
 * must run before the create call, which sends the same Header. For userInfo the new user's role
 * is set after creation, and a successful reply carries the returned id and object.
 */
package com.valrerio.dnserver.http.protal.objectOperate;

import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.sysData.StringTools;
import com.valrerio.dnserver.http.protal.userData.UserInfoEdit;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.dnserver.http.sms.SmsHelper;
import com.valrerio.dnserver.util.sms.SmsResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Organization;
import com.valrerio.knowledge.object.Role;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.CreateTenantRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.response.UpdateUserRoleMapResponse;
import com.valrerio.knowledge.storager.Condition;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
 * Holds no per-call fields of its own; every builder reads parameters and the session through the
 * injected request, so it can only be used while a request is being handled.
 */
@Controller
public class ObjectAddImpl {
	/**
	 * Every helper reads its input through this field instead of taking the request as an
	 * argument.
	 */
	@Autowired
	private HttpServletRequest request;
	
	/**
	 * Server message bundle whose keyed strings become the error texts of most replies; loaded
	 * once at class initialization.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");
	
	/**
	 * Second message bundle, used for the missing-auth, duplicate-user and SMS-failure messages.
	 */
	protected static ResourceBundle KlRes = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	

		
	/**
	 * Matches either path only when op=add is present and type is anything but workflowInfo; the
	 * reply is JSON declared in the GBK charset.
	 */
	@RequestMapping(value={"appData","userData"},params={"op=add","type!=workflowInfo"},produces="application/json; charset=gbk")
	@ResponseBody
	public String add(){
		// A blank type is rejected with errorJson before resultType is read, so this one error is
		// always JSON.
		String type = request.getParameter("type");
		if (StringUtils.isBlank(type)) {
			return DNHttpResponse.errorJson(res.getString("DNSERVER_100001"));
		}
		
		// Every later error is shaped by resultType, which falls back to "json" when absent.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "json";
		}
		
		String name = request.getParameter("name");
		String alias = request.getParameter("alias");
		
		CreateDNObjectRequest req = null;
			
		//userRegister和tenantRegister没有登录，不需要判断AuthId
		if ("userRegister".equalsIgnoreCase(type)
			|| "tenantRegister".equalsIgnoreCase(type)) {			
			// For tenantRegister the identification must be given and must not match an existing
			// tenant. The request becomes a CreateTenantRequest so that phone and password can be
			// set on it further down.
			if ("tenantRegister".equalsIgnoreCase(type)) {
				String identification = request.getParameter("identification");
				if (StringUtils.isBlank(identification)) {
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100001") + ":identification", resultType);
				}
				
				Tenant tenant = TenantOperation.getTenantByIdent(identification);
				if (null != tenant) {
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100019"), resultType);
				}
				
				req = new CreateTenantRequest();
			} else {
				req = new CreateDNObjectRequest();
			}
		} else {
			// authId comes from the parameter first and from the session second; without either,
			// nothing is created.
			String authId = request.getParameter("authId");
			if (StringUtils.isBlank(authId)) {
				authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
			}
			if (StringUtils.isBlank(authId)) {
				return DNHttpResponse.errorJson(KlRes.getString("DNSERVER_2041"));
			}
			req = new CreateDNObjectRequest();
		}
		
		// The description is passed through StringTools.replaceCode once here and then handed to
		// whichever builder runs.
		String descript = StringTools.replaceCode(request.getParameter("descript"));
		
		// Registrations target the system volume and carry no authId. Every other type carries the
		// authId, resolved again in the same order as above. The builders may later replace the
		// target volume.
		Header header = new Header();
		if ("userRegister".equalsIgnoreCase(type)
				|| "tenantRegister".equalsIgnoreCase(type)) {				
			header.setTargetVolume(Const.SYSTEM_VOLUME);
		} else {
			String authId = request.getParameter("authId");
			if (StringUtils.isBlank(authId)) {
				authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
			}
			header.setAuthId(authId);
		}
	
		DNService dnService = null;		
		try {
			dnService = new DNService();
		} catch (ServerInvalidException e) {
			e.printStackTrace();
		}
		
		DNObject dnObject = null;
		
		// The tenant comes from getTenantId (session, then tenantId parameter, then a default or
		// an identification lookup); an unresolved tenant stops registration.
		if ("userRegister".equalsIgnoreCase(type)) {
			Tenant tenant = TenantOperation.getTenantById(getTenantId());
			if (null == tenant) {
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType);
			}
			String allowPwdEmpty = tenant.getConfig("allowPwdEmpty");//0：校验 其他：不校验
			if ("0".equals(allowPwdEmpty)) {
				String password = request.getParameter("password");
				if (StringUtils.isEmpty(password)) {
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100045"), resultType);
				}
			}
			// getTenantId is resolved a second time here, giving the same result as above within
			// one request.
			dnObject = getUser(header, getTenantId());
			if (null == dnObject) {
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType);
			}
			
			// getUser already clears loginDisabled; it is set false again on the cast User before
			// the object is sent.
			User user = (User) dnObject;
			user.setLoginDisabled(false);
		} else if ("tenantRegister".equalsIgnoreCase(type)) {
			dnObject = getTenant(header);
		} else {
			// appInfo goes through getVolume, which does not touch the header, so that create call
			// carries only the authId.
			if (type.equalsIgnoreCase("appInfo")) {
				dnObject = getVolume(descript);
			} else if (type.equalsIgnoreCase("appFuncInfo")
					|| type.equalsIgnoreCase("tenantFuncInfo")) {
				// A blank parentId becomes "0" before the function is built; orgInfo below uses
				// the same default.
				String parentId = request.getParameter("parentId");
				if (StringUtils.isBlank(parentId)) {
					parentId = "0";
				}
				dnObject = getFunction(header, type, descript, parentId);
			} else if ("orgInfo".equalsIgnoreCase(type)) {
				String parentId = request.getParameter("parentId");
				if (StringUtils.isBlank(parentId)) {
					parentId = "0";
				}
				dnObject = getOrganization(header, descript, parentId);
			} else if ("roleInfo".equalsIgnoreCase(type)) {
				dnObject = getRole(header, descript);
			} else if ("userInfo".equalsIgnoreCase(type)) {
				// userInfo needs a name and a resolvable tenant before the duplicate checks can
				// run.
				if (StringUtils.isBlank(name)) {
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100001") + ":name", resultType);
				}
				
				String tenantId = getTenantId();
				if (StringUtils.isBlank(tenantId)) {
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100001") + ":tenantId", resultType);
				}
				
				//校验租户下用户名是否重复
				SelectDNObjectsRequest reqCheck = new SelectDNObjectsRequest();
				// Selects users whose tenantId and name both match. Any hit rejects the add, e.g.
				// name "alice" already in tenant 7 gives totalCount 1 and an error that ends with
				// "alice".
				reqCheck.setDnObjectType(Const.ID_USER);
				
				List<Condition> conditions = new ArrayList<Condition>();
				Condition condition_tenantId = new Condition("tenantId", tenantId);
				conditions.add(condition_tenantId);
				Condition condition_name = new Condition("name", name);
				conditions.add(condition_name);
				reqCheck.setConditionList(conditions.toArray(new Condition[0]));
				
				// The target volume set here stays on the header for the phone check and for the
				// final create call.
				header.setTargetVolume(Const.SYSTEM_VOLUME);
				SelectDNObjectsResponse resp = dnService.selectDNObjects(header, reqCheck);
				
				// A non-blank error from the lookup is returned as is, before the count is looked
				// at.
				if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
					return DNHttpResponse.errorResult(resp.getError().getErrorInfo(), resultType);
				}
				
				if (resp.getTotalCount() > 0) {
					return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2059") + name, resultType);
				}
				
				// The phone check uses the trimmed phone and the same tenant; it runs only when a
				// phone is given.
				String phone = request.getParameter("phone");
				if (StringUtils.isNotBlank(phone)) {
					//校验租户下手机号是否重复
					reqCheck = new SelectDNObjectsRequest();
					reqCheck.setDnObjectType(Const.ID_USER);
					
					conditions = new ArrayList<Condition>();
					condition_tenantId = new Condition("tenantId", tenantId);
					conditions.add(condition_tenantId);
					Condition condition_phone = new Condition("phone", phone.trim());
					conditions.add(condition_phone);
					reqCheck.setConditionList(conditions.toArray(new Condition[0]));
					
					resp = dnService.selectDNObjects(header, reqCheck);
					
					if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
						return DNHttpResponse.errorResult(resp.getError().getErrorInfo(), resultType);
					}
					
					if (resp.getTotalCount() > 0) {
						return DNHttpResponse.errorResult(KlRes.getString("DNSERVER_2060"), resultType);
					}
				}
				
				dnObject = getUser(header, tenantId);
				if (null == dnObject) {
					return DNHttpResponse.errorResult(res.getString("DNSERVER_100013"), resultType);
				}			
			} else if ("tenantInfo".equalsIgnoreCase(type)) {
				// tenantInfo uses the same builder as tenantRegister, but there the five
				// registration-only exclusions in getTenant do not apply.
				dnObject = getTenant(header);
			} else {
				// Any other type is rejected before anything is sent.
				return DNHttpResponse.errorResult(res.getString("DNSERVER_100001"), resultType);
			}
		}
		
		// Name and alias are overwritten here with replaceCode of the raw parameters, replacing
		// anything a builder set from them (getUser sets a URL-decoded name first).
		dnObject.setName(StringTools.replaceCode(name));
		dnObject.setAlias(StringTools.replaceCode(alias));
		req.setObject(dnObject);
		
		// The raw phone parameter feeds both the SMS check and the tenant request below.
		String phoneNoCheck = request.getParameter("phone");
		if ("userRegister".equalsIgnoreCase(type)
				|| "tenantRegister".equalsIgnoreCase(type)) {
			// The SMS code is checked only in multi-tenant mode. An encoding failure, a null
			// response or any non-zero errorType rejects the registration with the extra "SmsCode"
			// marker.
			if (DNServerOption.multTenantMode) {
				String smsCodeCheck = request.getParameter("smsCode");
				SmsResponse checkResponse = null;
				try {
					checkResponse = SmsHelper.checkSmsCode(request, "true", phoneNoCheck, smsCodeCheck);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					return DNHttpResponse.errorResult("SmsHelper.checkSmsCode" + KlRes.getString("DNSERVER_2039"), resultType, "SmsCode");
				}
				if (null == checkResponse) {
					return DNHttpResponse.errorResult("SmsHelper.checkSmsCode" + KlRes.getString("DNSERVER_2039"), resultType, "SmsCode");
				}
				if (0 != checkResponse.getError().getErrorType()) {
					return DNHttpResponse.errorResult(checkResponse.getError().getErrorInfo(), resultType, "SmsCode");
				}
			}
			
			// Registration headers carry no authId, and only these requests get this extra
			// parameter.
			req.setExtraParams(new DNParameter[]{
				new DNParameter("notNeedVerifyAuthId","true")
				});
		}

		// The casts hold because tenantRegister always built a CreateTenantRequest above; phone
		// and password are copied only when non-blank.
		if ("tenantRegister".equalsIgnoreCase(type)) {
			String password = request.getParameter("password");
			if (StringUtils.isNotBlank(phoneNoCheck)) {
				((CreateTenantRequest) req).setPhone(phoneNoCheck);
			}
			if (StringUtils.isNotBlank(password)) {
				((CreateTenantRequest) req).setPassword(password);
			}
		}
		
		CreateDNObjectResponse resp = null;
		// The header sent here carries whatever volume and tenant the builder set on it.
		resp = dnService.createDNObject(header, req);
		StringBuffer sb = new StringBuffer();
		// A non-blank error text from the create call becomes the whole reply; otherwise the
		// success path runs.
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			sb.append(DNHttpResponse.errorResult(resp.getError().getErrorInfo(), resultType));
		} else {
			if ("userInfo".equalsIgnoreCase(type)) {
				// The role from the roleId parameter is attached to the new user's returned id. An
				// error here is returned even though the create call has already succeeded.
				UpdateUserRoleMapResponse updUserResp = UserInfoEdit.setUserRole(header, dnService, resp.getReturnId(), request.getParameter("roleId"));
				if (null != updUserResp && StringUtils.isNotBlank(updUserResp.getError().getErrorInfo())) {
					return DNHttpResponse.errorResult(updUserResp.getError().getErrorInfo(), resultType);
				}
			}
			
			// The success payload has exactly two keys: "id" for the returned id and "obj" for the
			// returned object.
			Map<String, Object> outObjMap = new HashMap<String, Object>();
			outObjMap.put("id", resp.getReturnId());
			outObjMap.put("obj", resp.getReturnObject());
			
			sb.append(DNHttpResponse.successJson(outObjMap));
		}
		return sb.toString();
	}
	
	/**
	 * Builds a Volume holding the given description; each image field is set only when its
	 * parameter is non-blank, and the header is not changed.
	 */
	public Volume getVolume(String descript) {
		String imgId = request.getParameter("imgId");
		String imgCoordinate = request.getParameter("imgCoordinate");
		String imgFontColor = request.getParameter("imgFontColor");
		String imgBgColor = request.getParameter("imgBgColor");
		
		Volume volume = new Volume();
		volume.setDescript(descript);
		if (StringUtils.isNotBlank(imgId)) {
			volume.setImgId(imgId);
		}
		if (StringUtils.isNotBlank(imgCoordinate)) {
			volume.setImgCoordinate(imgCoordinate);
		}
		if (StringUtils.isNotBlank(imgFontColor)) {
			volume.setImgFontColor(imgFontColor);
		}
		if (StringUtils.isNotBlank(imgBgColor)) {
			volume.setImgBgColor(imgBgColor);
		}
		return volume;
	}
	
	/**
	 * Builds a Function and retargets the header. appFuncInfo uses the targetVolume parameter
	 * passed through replaceCode. tenantFuncInfo uses the system volume and also stores the
	 * session tenant on the function.
	 */
	public Function getFunction(Header header, String type, String descript, String parentId) {
		String nodeType = request.getParameter("nodeType");
		String subType = request.getParameter("subType");
		String urlType = request.getParameter("urlType");
		String mediumImgId = request.getParameter("mediumImgId");
		String mediumImgCoordinate = request.getParameter("mediumImgCoordinate");
		String index = request.getParameter("index");
		// A blank index defaults to "0" so parseInt below always gets a value.
		if (StringUtils.isBlank(index)) {
			index = "0";
		}
		String imgFontColor = request.getParameter("imgFontColor");
		String imgBgColor = request.getParameter("imgBgColor");
		String countBdoName = request.getParameter("countBdoName");
		
		Function func = new Function();
		if (type.equalsIgnoreCase("appFuncInfo")) {
			String targetVolume = request.getParameter("targetVolume");
			header.setTargetVolume(StringTools.replaceCode(targetVolume));
		} else {
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			func.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
		}

		func.setDescription(descript);
		func.setParentId(parentId);
		func.setMediumImgId(mediumImgId);
		func.setMediumImgCoordinate(mediumImgCoordinate);
		// nodeType and subType must be numeric; Integer.valueOf throws NumberFormatException on
		// null or non-digit input, which ends the request.
		func.setNodeType(Integer.valueOf(nodeType));
		func.setType(Integer.valueOf(subType));
		func.setIndex(Integer.parseInt(index));
		if (StringUtils.isNotBlank(imgFontColor)) {
			func.setImgFontColor(imgFontColor);
		}
		if (StringUtils.isNotBlank(imgBgColor)) {
			func.setImgBgColor(imgBgColor);
		}
		if (StringUtils.isNotBlank(countBdoName)) {
			func.setCountBdoName(countBdoName);
		}

		// Only nodeType "1" reads urlType (which must then be numeric). "1" stores url, "0" stores
		// report name, config and rptParams, "2" stores sysPage, "4" stores config only if
		// non-blank. Any other urlType sets nothing beyond urlType itself.
		if ("1".equals(nodeType)) {
			func.setUrlType(Integer.valueOf(urlType));

			if ("1".equals(urlType)) {
				String url = request.getParameter("url");
				func.setUrl(url);
			} else if ("0".equals(urlType)) {
				String reportName = request.getParameter("reportName");
				String config = request.getParameter("config");
				String rptParams = request.getParameter("rptParams");

				func.setConfig(config);
				func.setRptParams(rptParams);
				func.setRptName(reportName);
			} else if ("2".equals(urlType)) {
				String sysPage = request.getParameter("sysPage");
				func.setSysPage(sysPage);
			} else if ("4".equals(urlType)) {
				String config = request.getParameter("config");
				if (StringUtils.isNotBlank(config)) {
					func.setConfig(config);
				}
			}
		}
		
		return func;
	}
	
	/**
	 * Builds an Organization on the system volume with the session tenant, the given parent and
	 * index; it always starts as a leaf.
	 */
	public Organization getOrganization(Header header, String descript, String parentId) {
		String index = request.getParameter("index");
		if (StringUtils.isBlank(index)) {
			index = "0";
		}
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		Organization org = new Organization();
		org.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
		org.setDescription(descript);
		org.setParentId(parentId);
		org.setIndex(Integer.parseInt(index));
		org.setLeaf(true);
		return org;
	}
	
	/**
	 * roleType must be numeric. "1" targets the volume named by the targetVolume parameter (not
	 * passed through replaceCode). "2" targets the system volume and puts the session tenant on
	 * both header and role. Other values leave the header as it was.
	 */
	public Role getRole(Header header, String descript) {
		String index = request.getParameter("index");
		if (StringUtils.isBlank(index)) {
			index = "0";
		}
		
		Role role = new Role();
		role.setDescription(descript);
		String roleType = request.getParameter("roleType");
		role.setType(Integer.valueOf(roleType));
		role.setIndex(Integer.parseInt(index));
		if ("1".equals(roleType)) {
			String targetVolume = request.getParameter("targetVolume");
			header.setTargetVolume(targetVolume);
		} else if ("2".equals(roleType)) {
			header.setTargetVolume(Const.SYSTEM_VOLUME);
			header.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
			
			role.setTenantId(HttpSessionManage.getInstance().getTenantId(request.getSession()));
		}
		return role;
	}
	
	/**
	 * Fills a new User from every request parameter. The header is always retargeted to the system
	 * volume and the tenant comes only from the argument.
	 */
	public User getUser(Header header, String tenantId) {	
		
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		User user = new User();
		user.setTenantId(tenantId);
		List<Condition> paramList = new ArrayList<Condition>();
		Map<String, String[]> mapInputParams = request.getParameterMap();
			
		// Parameter order follows the map's iteration order; each key is handled on its own, so
		// order does not change the result.
		Set<?> keySet = mapInputParams.entrySet(); 
		for(Iterator<?> itr = keySet.iterator(); itr.hasNext();){ 
			Map.Entry param = (Map.Entry)itr.next(); 
			Object paramKeyObj = param.getKey(); 
			Object paramValueObj = param.getValue(); 
			
			if(null == paramKeyObj) {
				continue;
			}
			
			String paramKey = paramKeyObj.toString();
			if (StringUtils.isBlank(paramKey)) {
				continue;
			}
			paramKey = paramKey.trim();
			
			// These keys never reach the setters below, so tenantId, identification and the
			// session fields cannot be set from the form.
			if ("authId".equals(paramKey)
				|| "subType".equals(paramKey)
				|| "userId".equals(paramKey)
				|| "tenantId".equals(paramKey)
				|| "identification".equals(paramKey)
				|| "op".equals(paramKey)
				|| "loginDisabled".equals(paramKey)) {
				continue;
			}
			
			String paramValue = null;
			if (null != paramValueObj) {
				// Only the first value of a repeated parameter is used; an empty array leaves the
				// value null.
				if (paramValueObj instanceof String[]) {
					if (((String[])paramValueObj).length > 0) {
						paramValue = ((String[])paramValueObj)[0].toString();
					}
				} else {
					paramValue = paramValueObj.toString();
				}
				
				if (StringUtils.isNotBlank(paramValue)) {
					try {
						// Non-blank values are URL-decoded as UTF-8, so "a%20b" and "a+b" both
						// become "a b"; if decoding throws, the raw value is kept.
						paramValue = URLDecoder.decode(paramValue, "UTF-8");
					} catch (Exception e) {}
				}
			}
			
			if ("name".equals(paramKey)) {
				user.setName(paramValue);
			} else if ("alias".equals(paramKey)) {
				user.setAlias(paramValue);
			} else if ("descript".equals(paramKey)) {
				user.setDescription(paramValue);
			} else if ("sex".equals(paramKey)) {
				if (StringUtils.isNotBlank(paramValue)) {
					// sex is parsed only when non-blank, so an empty sex leaves the field unset,
					// while a non-numeric one throws.
					user.setSex(Integer.valueOf(paramValue));
				}
			} else if ("organizationName".equals(paramKey)) {
				user.setOrgName(paramValue);
			} else if ("jobNumber".equals(paramKey)) {
				user.setJobNumber(paramValue);
			} else if ("supervisorId".equals(paramKey)) {
				user.setSupervisorId(paramValue);
			} else if ("phone".equals(paramKey)) {
				user.setPhone(paramValue);
			} else if ("emailAddress".equals(paramKey)) {
				user.setEmailAddress(paramValue);
			} else if ("wechat".equals(paramKey)) {
				user.setWechat(paramValue);
			} else if ("extraParams".equals(paramKey)) {
				user.setExtraParams(paramValue);
			} else if ("identityCard".equals(paramKey)) {
				user.setIdentityCard(paramValue);
			} else if ("loginDisabled".equals(paramKey)) {
				user.setLoginDisabled("true".equals(paramValue) ?true:false);
			} else if ("index".equals(paramKey)) {
				// A blank index becomes 0, e.g. "index=" gives setIndex(0).
				if (StringUtils.isBlank(paramValue)) {
					paramValue = "0";
				}
				user.setIndex(Integer.parseInt(paramValue));
			} else if ("contactWay".equals(paramKey)) {
				user.setContactWay(paramValue);
			} else if ("contactAddress".equals(paramKey)) {
				user.setContactAddress(paramValue);
			} else if ("password".equals(paramKey)) {
				user.setPassword(paramValue);
			} else if ("dingId".equals(paramKey)) {
				user.setDingId(paramValue);
			} 
		}
		
		// Whatever the parameters said, the returned user always has login enabled.
		user.setLoginDisabled(false);
		return user;
	}
	
	/**
	 * Fills a new Tenant from every request parameter on the system volume, using the same
	 * first-value and UTF-8 decoding rules as getUser.
	 */
	public Tenant getTenant(Header header) {	
		
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		
		Tenant tenant = new Tenant();
		List<Condition> paramList = new ArrayList<Condition>();
		Map<String, String[]> mapInputParams = request.getParameterMap();
			
		Set<?> keySet = mapInputParams.entrySet(); 
		for(Iterator<?> itr = keySet.iterator(); itr.hasNext();){ 
			Map.Entry param = (Map.Entry)itr.next(); 
			Object paramKeyObj = param.getKey(); 
			Object paramValueObj = param.getValue(); 
			
			if(null == paramKeyObj) {
				continue;
			}
			
			String paramKey = paramKeyObj.toString();
			if (StringUtils.isBlank(paramKey)) {
				continue;
			}
			paramKey = paramKey.trim();

			// During tenantRegister the five owner and auth-configuration keys are skipped; for
			// tenantInfo they are applied.
			if ("tenantRegister".equalsIgnoreCase(request.getParameter("type"))
				&& ("userId".equals(paramKey)
				|| "userDataConName".equals(paramKey)
				|| "authMode".equals(paramKey)
				|| "userMapConfig".equals(paramKey)
				|| "userAuthConfig".equals(paramKey))) {
				continue;
			}

			String paramValue = null;
			if (null != paramValueObj) {
				if (paramValueObj instanceof String[]) {
					if (((String[])paramValueObj).length > 0) {
						paramValue = ((String[])paramValueObj)[0].toString();
					}
				} else {
					paramValue = paramValueObj.toString();
				}
				
				if (StringUtils.isNotBlank(paramValue)) {
					try {
						paramValue = URLDecoder.decode(paramValue, "UTF-8");
					} catch (Exception e) {}
				}
			}
			
			if ("addr".equals(paramKey)) {
				tenant.setAddr(paramValue);
			} else if ("phone".equals(paramKey)) {
				tenant.setPhone(paramValue);
			} else if ("userId".equals(paramKey)) {
				tenant.setUserId(paramValue);
			} else if ("identification".equals(paramKey)) {
				tenant.setIdentification(paramValue);
			} else if ("userDataConName".equals(paramKey)) {
				tenant.setUserDataConName(paramValue);
			} else if ("company".equals(paramKey)) {
				tenant.setCompany(paramValue);
			} else if ("logo".equals(paramKey)) {
				tenant.setLogo(paramValue);
			} else if ("authMode".equals(paramKey)) {
				// authMode must be numeric when present; parseInt throws on a blank or null value.
				tenant.setAuthMode(Integer.parseInt(paramValue));
			} else if ("userMapConfig".equals(paramKey)) {
				tenant.setUserMapConfig(paramValue);
			} else if ("userAuthConfig".equals(paramKey)) {
				tenant.setUserAuthConfig(paramValue);
			} else if ("shorterName".equals(paramKey)) {
				tenant.setShorterName(paramValue);
			} else if ("industry".equals(paramKey)) {
				tenant.setIndustry(paramValue);
			} else if ("province".equals(paramKey)) {
				tenant.setProvince(paramValue);
			} else if ("city".equals(paramKey)) {
				tenant.setCity(paramValue);
			} else if ("county".equals(paramKey)) {
				tenant.setCounty(paramValue);
			} else if ("website".equals(paramKey)) {
				tenant.setWebsite(paramValue);
			} else if ("regTime".equals(paramKey)) {
				// regTime is parsed as a long and throws on blank or non-numeric input.
				tenant.setRegTime(Long.parseLong(paramValue));
			} else if ("disabled".equals(paramKey)) {
				// Only the exact string "true" disables the tenant; any other value, including
				// "TRUE", enables it.
				tenant.setDisabled("true".equals(paramValue) ?true:false);
			} else if ("domain".equals(paramKey)) {
				tenant.setDomain(paramValue);
			}
		}
		
		return tenant;
	}
	
	/**
	 * Resolves the tenant id in order: session, then tenantId parameter, then "1" in single-tenant
	 * mode, or the tenant found by identification in multi-tenant mode. Example: multi-tenant
	 * mode, no session tenant, no tenantId, identification unknown gives null, which callers turn
	 * into an error.
	 */
	private String getTenantId() {
		String tenantId = HttpSessionManage.getInstance().getTenantId(request.getSession());
		if (StringUtils.isBlank(tenantId)) {
			tenantId = request.getParameter("tenantId");
		}
		if (StringUtils.isBlank(tenantId)) {
			if (!DNServerOption.multTenantMode) {
				tenantId = "1";
			} else {
				String identification = request.getParameter("identification");
				if (StringUtils.isBlank(identification)) {
					return null;
				}
				
				Tenant tenant = TenantOperation.getTenantByIdent(identification);
				if (null == tenant) {
					return null;
				}	
				
				tenantId = tenant.getTenantId();
			}
		}
		return tenantId;
	}
	
}
