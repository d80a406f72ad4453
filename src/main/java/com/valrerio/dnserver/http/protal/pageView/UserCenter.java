/*
 * Builds the main portal page for the signed-in user: reads the auth id, tenant id and user name
 * from the HTTP session, chooses a top-level menu set by role, and passes JSON menus, role lists,
 * user data and branding values to the mainpage view. Role checks run sysManager first, then
 * tenantManager, then everyone else, so a user holding several roles gets only the first matching
 * branch. Menu entries gather in one list and are written once as JSON, while ids of entries whose
 * category display type is 0 are collected separately as second menus. After the menus, the
 * tenant's AuthConfig decides system name, logo, trial flags and remaining days.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VersionConfig;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ServerInvalidException;
import com.valrerio.dnserver.SystemOperation;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.protal.sysData.SysFuncListQuery;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.Function;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.object.Tenant;
import com.valrerio.knowledge.object.User;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserFirstMenusRequest;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.GetUserFirstMenusResponse;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;
import com.valrerio.knowledge.storager.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class UserCenter {
	/**
	 * Loaded once when the class is initialised; a missing bundle makes initialisation fail with
	 * MissingResourceException.
	 */
	protected static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.res.server.Res");

	/**
	 * Returns true when any non-blank entry, trimmed, equals roleName ignoring case; roleName
	 * itself is not trimmed, so " sysManager" never matches. A null list gives false, and a null
	 * roleName throws NullPointerException once a non-blank entry is reached.
	 */
	public static boolean isHave(ArrayList<String> roleNames, String roleName) {
		if (null != roleNames) {
			for (int i = 0; i < roleNames.size(); i++) {
				String tmpRoleName = roleNames.get(i);
				if (StringUtils.isNotBlank(tmpRoleName)
						&& roleName.equalsIgnoreCase(tmpRoleName.trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Trims roleName first and returns false for a null array or a blank name; every array element
	 * must be non-null because trim is called on each one.
	 */
	public static boolean isHave1(String[] roleNames, String roleName) {
		if (null != roleNames && StringUtils.isNoneBlank(roleName)) {
			roleName = roleName.trim();
			for (int i = 0; i < roleNames.length; i++) {
				if (roleName.equalsIgnoreCase(roleNames[i].trim())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 用户中心(框架首页)
	 * 
	 */
	@RequestMapping("welcome")
	public ModelAndView userCenter(HttpServletRequest request) {
		ModelAndView mv = new ModelAndView();
		HttpSession session = request.getSession();
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		String authId = httpSessionManage.getAuthId(session);
		String tenantId = httpSessionManage.getTenantId(session);
		String userName = httpSessionManage.getUserName(session);

		User user = SystemOperation.getUser(
				tenantId, userName, authId, true);
		ArrayList<String> userRoleNames = null;
		String mobileMode = request.getParameter("mobileMode");
		ArrayList<String> userRoleAlias = null;
		// Role names and aliases stay null when there is no auth id or no AuthInfo in the session
		// pool; isHave then returns false for every role, so the request falls into the last,
		// ordinary-user branch.
		if (StringUtils.isNotBlank(authId)) {
			AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(authId);
			if (null != authInfo) {
				userRoleNames = authInfo.getRoleNames();
				userRoleAlias = authInfo.getRoleAlias();
			}
		}
		AuthConfig authConfig = DNServer.getAuth(tenantId);
		Header header = new Header();
		header.setAuthId(authId);
		header.setTenantId(tenantId);
		// This header is reused by both DNService calls below.
		header.setTargetVolume(Const.SYSTEM_VOLUME);

		StringBuffer sb = new StringBuffer();
		StringBuffer secondmenusb = new StringBuffer();
		ArrayList<String> arysecondmenusb = new ArrayList<>();
		// A missing tenant becomes an empty Tenant so the later getConfig, getLogo, getId and JSON
		// calls still have an object to work on.
		Tenant tenant = TenantOperation.getTenantById(tenantId);
		if (null == tenant) {
			tenant = new Tenant();
		}
		String demoEnvironmentModel = null;
		boolean isSysManager=false;
		// Selects top-level functions (parentId "0", type "110") from the system volume, sorted by
		// index ascending.
		if (isHave(userRoleNames, "sysManager")) {
			isSysManager=true;
			SelectDNObjectsRequest req = new SelectDNObjectsRequest();
			SelectDNObjectsResponse resp = null;
			try {
				DNService dnService = new DNService();
				header.setTargetVolume(Const.SYSTEM_VOLUME);
				req.setDnObjectType(Const.ID_FUNCTION);
				List<Condition> listCondition = new ArrayList<Condition>();
				listCondition.add(new Condition("parentId", "0"));
				listCondition.add(new Condition("type", "110"));
				// In single-tenant mode the dn_fd_sys_t_mgr function is filtered out by a
				// not-equal condition.
				if(!DNServerOption.multTenantMode)
				{
					listCondition.add(new Condition("id","!=","dn_fd_sys_t_mgr"));
				}
				req.setConditionList(listCondition
						.toArray(new Condition[listCondition.size()]));
				req.setSorts(new Sort[] { new Sort("index", Sort.SORT_ASC) });
				resp = dnService.selectDNObjects(header, req);
			} catch (ServerInvalidException e) {
				e.printStackTrace();
			}
			boolean isFind = false;
			Function[] functions = null;
			if (null != resp && null != resp.getItems()) {
				functions = (Function[]) resp.getItems();
			}
			if (null != functions) {
				for (int i = 0; i < functions.length; i++) {
					if (null != functions[i]) {
						if ("dn_fd_kl".equals(functions[i].getId())) {
							isFind = true;
							break;
						}
					}
				}
			}
			// When dn_fd_kl is not among the results, a synthetic entry is appended to resp, or
			// becomes the only element if resp is null; it goes after the sorted items, and its
			// index of 2 does not reposition it here.
			if (!isFind) {
				Function zsk = new Function();
				zsk.setId("dn_fd_kl");
				zsk.setName("dn_fd_kl");
				zsk.setAlias("知识库");
				zsk.setParentId("0");
				zsk.setVolumeId("0");
				zsk.setTenantId("0");
				zsk.setNodeType(0);
				zsk.setType(110);
				zsk.setHasSubMenu(false);
				zsk.setDescription("");
				zsk.setIndex(2);
				if (null != resp) {
					resp.addItem(zsk);
				} else {
					functions = new Function[] { zsk };
				}
				// 重新加载此节点的子系统
				if (null != resp && null != resp.getItems()) {
					functions = (Function[]) resp.getItems();
				}
			}
			if (null != functions) {
				sb.append(ObjectUtil.writeJson(functions));
			}

		} else if (isHave(userRoleNames, "tenantManager")) {
			// Menus come from a single sysFuncQuery call; any exception is swallowed, leaving the
			// list empty, which is written as "[]".
			ArrayList<Function> menuFunctions = new ArrayList<Function>();
			try {
				Function[] funcs = SysFuncListQuery.sysFuncQuery("2",
						"0", tenantId, authId, mobileMode);
				if (null != funcs) {
					for (int i = 0; i < funcs.length; i++) {
						menuFunctions.add(funcs[i]);
						if (0 == funcs[i].getCateDisplayType()) {
							arysecondmenusb.add(funcs[i].getId());
						}
					}
				}
			} catch (Exception e) {
			}
			if (menuFunctions.size() > 0) {
				sb.append(ObjectUtil.writeJson(menuFunctions.toArray()));
			} else {
				sb.append("[]");
			}
			mv.addObject("showAppsCenter", false);
		} else {
			// Combines up to five sources in this fixed order, which is the order of the JSON menu
			// list: the first item of query "5", all of "1", the user's first menus from
			// DNService, all of "4", and "3" only for app designers outside demo mode.
			demoEnvironmentModel=tenant.getConfig("demoEnvironmentMode");
			ArrayList<Function> menuFunctions = new ArrayList<Function>();

			try {
				Function[] funcs = SysFuncListQuery.sysFuncQuery("5",
						"0", tenantId, authId, mobileMode);
				// Only the first returned function is used; a disabled one is swapped for an error
				// entry so the slot still appears.
				if (null != funcs && funcs.length > 0) {
					if (funcs[0].isDisabled()) {
						menuFunctions.add(changeToErrorFunction(funcs[0]));
					} else {
						menuFunctions.add(funcs[0]);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			try {
				Function[] funcs = SysFuncListQuery.sysFuncQuery("1",
						"0", tenantId, authId, mobileMode);
				// Unlike the other sources, these entries are never added to the second-menu ids.
				if (null != funcs) {
					for (int i = 0; i < funcs.length; i++) {
						menuFunctions.add(funcs[i]);
					}
				}
			} catch (Exception e) {
			}
			try {
				GetUserFirstMenusRequest req = new GetUserFirstMenusRequest();
				GetUserFirstMenusResponse resp = null;
				DNService dnService = new DNService();
				req.setApplyType(0);
				req.setParentId("0");
				req.setFilterEmptyCate(true);
				req.setFilterDisabled(true);
				req.setNeedConvertToDestFuncion(true);
				// Requests children of "0" with apply type 0, dropping empty categories and
				// disabled functions.
				resp = dnService.getUserFirstMenus(header, req);

				if(null != resp.getMenus())
				{
					Function[] functions = resp.getMenus();
					for(Function fun : functions)
					{
						menuFunctions.add(fun);
						if(0 == fun.getCateDisplayType())
							arysecondmenusb.add(fun.getId());
					}
				}
			} catch (ServerInvalidException e) {
				e.printStackTrace();
			}

			try {
				Function[] funcs = SysFuncListQuery.sysFuncQuery("4",
						"0", tenantId, authId, mobileMode);
				if (null != funcs) {
					// an unparsable data source type skips these menus
					int iUserDataSrcType = Integer
							.parseInt(HttpSessionManage.getInstance()
									.getUserDataSrcType(session));
					for (int i = 0; i < funcs.length; i++) {
							menuFunctions.add(funcs[i]);
						if (0 == funcs[i].getCateDisplayType()) {
							arysecondmenusb.add(funcs[i].getId());
						}
					}
				}
			} catch (Exception e) {
			}
			// A demoEnvironmentMode of "1" hides the designer menus even from users holding
			// appDesigner.
			if (!"1".equals(demoEnvironmentModel)&&isHave(userRoleNames, "appDesigner")) {
				try {
					Function[] funcs = SysFuncListQuery.sysFuncQuery("3",
							"0", tenantId, authId, mobileMode);
					if (null != funcs) {
						for (int i = 0; i < funcs.length; i++) {
							menuFunctions.add(funcs[i]);
							if (0 == funcs[i].getCateDisplayType()) {
								arysecondmenusb.add(funcs[i].getId());
							}
						}
					}
				} catch (Exception e) {
				}
			}
			if (menuFunctions.size() > 0) {
				sb.append(ObjectUtil.writeJson(menuFunctions.toArray()));
			} else {
				sb.append("[]");
			}
			mv.addObject("showAppsCenter", true);
		}
		// Uses ArrayList.toString, so ids a and b become "[a, b]" without quotes; with no ids
		// secondMenus is "" rather than "[]".
		if (arysecondmenusb.size() > 0) {
			secondmenusb.append(arysecondmenusb.toString());
		}
		mv.addObject("hostIp", httpSessionManage.getHostIp(session));
		mv.addObject("hostPort", httpSessionManage.getHostPort(session));
		mv.addObject("menuInfos", sb.toString());
		mv.addObject("secondMenus", secondmenusb.toString());
		mv.addObject("tenant", ObjectUtil.writeJson(tenant));
		mv.addObject("authId", authId);
		mv.addObject("multTenantMode",DNServerOption.multTenantMode+"");
		mv.addObject("sysManager",isSysManager?"1":"0");
		// Both support flags are the strings "true" or "false", and "false" whenever the tenant
		// has no AuthConfig.
		mv.addObject("supportUserDataSrc",
				null != authConfig ? VersionConfig.getInstance()
						.isSupportFun("FUN_EXTUSER", authConfig) + "" : "false");
		mv.addObject("supportWorkflow",
				null != authConfig ? VersionConfig.getInstance()
						.isSupportFun("FUN_WORKFLOW", authConfig) + "" : "false");
		// Joined with commas, e.g. ["sysManager", "appDesigner"] gives "sysManager,appDesigner";
		// the attribute is not set when the list is null.
		if (null != userRoleNames) {
			String[] roleNames = userRoleNames.toArray(new String[0]);
			StringBuffer buffRoleNames = new StringBuffer();
			for (int i = 0; i < roleNames.length; i++) {
				if (buffRoleNames.length() > 0) {
					buffRoleNames.append(",");
				}
				buffRoleNames.append(roleNames[i]);
			}
			mv.addObject("userRoleNames", buffRoleNames.toString());
		}
		if (null != userRoleAlias) {
			String[] roleAlias = userRoleAlias.toArray(new String[0]);
			StringBuffer buffRoleAlias = new StringBuffer();
			for (int i = 0; i < roleAlias.length; i++) {
				if (buffRoleAlias.length() > 0) {
					buffRoleAlias.append(",");
				}
				buffRoleAlias.append(roleAlias[i]);
			}
			mv.addObject("userRoleAlias", buffRoleAlias.toString());
		}
		// Password and extra fields are cleared on the fetched User before it is serialised, so
		// they are not written into the page.
		if (null != user) {
			user.setExtra(null);
			user.setExtraParams(null);
			user.setPassword(null);
			ObjectUtil.writeJson(user);
			mv.addObject("user", ObjectUtil.writeJson(user));
		} else {
			mv.addObject("user", null);
		}

		String v = "6_4_0_201706131";
		mv.addObject("v", v);
		
		mv.setViewName("portal/pc/userform/ftl/mainpage");

		String domainName = null;
		String doMainDir=null;
		// Element 0 is taken as the domain name and element 2 as the directory for logo paths; a
		// shorter list leaves either one null.
		ArrayList<String> domainInfo = DomainUtils.getDomainName(request);
		if(domainInfo.size()>0)
		{
			domainName = domainInfo.get(0);
		}
		if(domainInfo.size()>2)
		{
			doMainDir=domainInfo.get(2);
		}
		boolean isEmptyAuth=false;
		boolean hasFormalAuth=false;
		boolean isTrialVersion=false;
		// (需要购买的情况下[申请试用])试用剩余时长XX天(假如剩余天数小于等于一个月，则显示，否则不显示)，
		long remainDays=30;
		String logo=null;
		String systemName=null;
		if(!isSysManager)
		{
			// A configured tenant logo is trimmed and turned into an image URL, e.g. "a.png "
			// becomes "imageView?type=imgRes&res=a.png".
			if(DNServerOption.multTenantMode)
			{
				logo=tenant.getLogo();
				if(StringUtils.isNotBlank(logo))
				{
					logo="imageView?type=imgRes&res="+logo.trim();
				}
			}
			else
			{
				logo=tenant.getLogo();
				if(StringUtils.isNotBlank(logo))
				{
					logo="imageView?type=imgRes&res="+logo.trim();
				}
			}
			// For the empty placeholder Tenant this lookup runs with a null id.
			AuthConfig auth = DNServer.getAuth(tenant.getId());
			if(auth!=null)
			{
				if(auth.isEmptyAuth())
				{
					isEmptyAuth=true;
					systemName = DNServer.getDefaultSystemName(domainName);				
				}
				else
				{
					systemName=auth.getSystemName();
				}
				// The domain-directory logo is used only for empty or trial licenses, and only
				// when the tenant has no logo of its own.
				if(auth.isEmptyAuth()||auth.isTrialVersion())
				{
					if(StringUtils.isBlank(logo))
					{
						if(StringUtils.isNotBlank(doMainDir))
						{
							logo="res/common/images/"+doMainDir.trim()+"/logo.png";
						}
					}
				}
				// Trial and formal licenses both take their remaining days from VersionConfig;
				// only the trial case sets trialVersion.
				if(!auth.isEmptyAuth()&&auth.isTrialVersion())
				{
					isTrialVersion=true;
					remainDays=VersionConfig.getRemainingDays(auth);
				}
				else if(!auth.isEmptyAuth()&&!auth.isTrialVersion())
				{
					remainDays=VersionConfig.getRemainingDays(auth);
					hasFormalAuth=true;
				}
			}
			else
			{
				isEmptyAuth=true;
				if(StringUtils.isBlank(logo))
				{
					if(StringUtils.isNotBlank(doMainDir))
					{
						logo="res/common/images/"+doMainDir.trim()+"/logo.png";
					}
				}
			}
			// Ensures a name even when a formal license has a blank system name.
			if(StringUtils.isBlank(systemName))
			{
				systemName = DNServer.getDefaultSystemName(domainName);
			}
		}
		else
		{
			// System managers always get a logo, domain-specific when a directory is known and the
			// common one otherwise, and never a remaining-days value.
			remainDays=-1;
			systemName = DNServer.getDefaultSystemName(domainName);
			if(StringUtils.isNotBlank(doMainDir))
			{
				logo="res/common/images/"+doMainDir.trim()+"/logo.png";
			}
			else
			{
				logo="res/common/images/logo.png";
			}
		}
		
		mv.addObject("systemName", systemName);
		mv.addObject("emptyAuth", isEmptyAuth + "");
		// Shown only from 0 to 30 days: 12 remaining gives "12", while 45 or the -1 marker gives
		// "".
		if(-1!=remainDays)
		{
			if(remainDays<=30)
			{
				mv.addObject("trialRemainingDay", remainDays+"");
			}
			else
			{
				mv.addObject("trialRemainingDay", "");
			}
		}
		else
		{
			mv.addObject("trialRemainingDay", "");
		}
		mv.addObject("trialVersion", isTrialVersion + "");
		
		if(StringUtils.isNotBlank(logo))
		{
			mv.addObject("logo", logo);	
		}
		else
		{
			mv.addObject("logo", "");	
		}
		// Only the ordinary-user branch reads this setting; the other branches always send "0".
		if(StringUtils.isNotBlank(demoEnvironmentModel))
		{
			mv.addObject("demoEnvironmentMode", demoEnvironmentModel);	
		}
		else
		{
			mv.addObject("demoEnvironmentMode", "0");	
		}
		mv.addObject("needCollectWebsiteInfo", DNServer.isNeedCollectWebsiteInfo(domainName)+"");
		// The directory is passed both with a trailing slash and without, e.g. "x" gives "x/" and
		// "x"; both are unset when it is blank.
		if(StringUtils.isNotBlank(doMainDir))
		{
			mv.addObject("doMainDir",doMainDir+"/");
			mv.addObject("doMainName",doMainDir);
		}
		return mv;
	}
	
	private Function changeToErrorFunction(Function func) {
		Function cfgFunc = new Function();
		cfgFunc.setNodeType(1);
		cfgFunc.setId("dn_sys_fc_error");
		cfgFunc.setName(func.getName());
		cfgFunc.setAlias(func.getAlias());
		cfgFunc.setMediumImgId(func.getMediumImgId());
		cfgFunc.setMediumImgCoordinate(func.getMediumImgCoordinate());
		cfgFunc.setType(999);
		cfgFunc
				.setDescription("{\"msg\":\"出错了！\",\"detail\":\"配置的功能未找到。\"}");
		return cfgFunc;
	}

}
