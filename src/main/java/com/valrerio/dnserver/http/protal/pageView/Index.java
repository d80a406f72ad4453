/*
 * Spring controller that renders the portal's public pages: login, tenant configuration, private
 * info, forgotten password, platform introduction and tenant introduction. Each handler builds a
 * ModelAndView for a template under portal/, takes host and port from the Host header, and in most
 * cases takes the domain name, tenant identifier and domain directory from DomainUtils. The login,
 * forget and introduce handlers also look up a tenant and its AuthConfig. They use the tenant
 * named by the identifier in multi-tenant mode, or the tenant with id "1" otherwise, and from it
 * derive the logo, the system name and whether the license counts as formal. The only state shared
 * between calls is the static resource bundle used for error-page texts.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.knowledge.object.Tenant;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class Index {
	/**
	 * Resource bundle holding the error page texts by key; it is loaded once, when the class
	 * initializes.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");


	/**
	 * 用户登录界面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="login")
	public ModelAndView handleIndex(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String tenantIndent=null;
		String doMainDir=null;
		String domainName=null;
		// DomainUtils returns positional entries: index 0 is the domain name, 1 the tenant
		// identifier and 2 the domain directory. The size checks leave any entry missing from a
		// shorter list as null.
		ArrayList<String> domainInfo= DomainUtils.getDomainName(request);
		if (domainInfo.size()>0){
			domainName=domainInfo.get(0);
		}
		if (domainInfo.size()>1){
			tenantIndent=domainInfo.get(1);
		}
		if (domainInfo.size()>2){
			doMainDir=domainInfo.get(2);
		}
		// A blank identifier becomes an empty string, so the template receives "" rather than
		// null. A non-blank identifier must name an existing tenant, or the request ends on the
		// error page quoting that identifier.
		if(StringUtils.isBlank(tenantIndent)){
			tenantIndent="";
		}
		else{

			Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent.trim());
			if (null==tenant){
				return ErrorServlet.errorShow(res.getString("DNSERVER_100042"), "你请求网址无效(企业标识\"" + tenantIndent.trim() + "\"不正确)，请检查!");
			}
		}
		// The template path gains the domain directory when one is set. For example, directory
		// "abc" gives portal/pc/userform/ftl/login/abc/login; with no directory it is
		// portal/pc/userform/ftl/login/login.
		String loginTpl = "portal/pc/userform/ftl/login/";
		if (StringUtils.isNotBlank(doMainDir))
		{
			loginTpl+=doMainDir.trim()+"/";
		}

		loginTpl+="login";
		ModelAndView mv=new ModelAndView(loginTpl);

		// Splits the Host header on ':'. For example, "a.b:8080" yields hostIp "a.b" and hostPort
		// "8080", while a header without a port keeps the default "80".
		String host = request.getHeader("host");
		String[] hostArr=host.split(":");
		String hostIp=hostArr[0];

		String hostPort="80";
		if (hostArr.length>1){
			hostPort=hostArr[1];
		}
		mv.addObject("hostIp",hostIp);
		mv.addObject("hostPort",hostPort);
		mv.addObject("v", "6_4_0_201706131");

		//登录后返回的Url
		String returnUrl=request.getParameter("retUrl");
		// retUrl is URL-decoded as UTF-8 and added only when non-blank, so otherwise the model has
		// no returnUrl entry at all.
		if (StringUtils.isNotBlank(returnUrl)){
			returnUrl=URLDecoder.decode(returnUrl, "UTF-8");
			mv.addObject("returnUrl",returnUrl);
		}
		mv.addObject("tenantIndent",tenantIndent);
		// Flags go into the model as the strings "true" or "false", not as booleans.
		mv.addObject("multTenantMode",DNServerOption.multTenantMode+"");
		// formalAuth ends true only when the chosen tenant has an AuthConfig that is neither empty
		// nor a trial. Below, it decides whether the stock logo may be substituted.
		boolean formalAuth=false;
		String logo=null;
		String systemName=null;

		// Multi-tenant mode reads the tenant named by the request's identifier; single-tenant mode
		// always reads the tenant with id "1".
		if (DNServerOption.multTenantMode){
			if (StringUtils.isNotBlank(tenantIndent)){
				Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent);
				if (null!=tenant){
					logo=tenant.getLogo();
					if (StringUtils.isNotBlank(logo)){
						// A stored tenant logo is served through the imageView endpoint; for
						// example, logo "x.png" becomes imageView?type=imgRes&res=x.png.
						logo="imageView?type=imgRes&res="+logo.trim();
					}

					AuthConfig auth= DNServer.getAuth(tenant.getId());
					if (null!=auth){
						// An empty AuthConfig falls back to the domain's default system name;
						// otherwise the name configured in the AuthConfig is used.
						if (auth.isEmptyAuth()){
							systemName = DNServer.getDefaultSystemName(domainName);
						}
						else{
							systemName=auth.getSystemName();
						}
						if (!auth.isEmptyAuth() && !auth.isTrialVersion()){
							formalAuth=true;
						}
					}
				}
			}
		}
		else{
			Tenant tenant=TenantOperation.getTenantById("1");
			if (null!=tenant){
				logo=tenant.getLogo();
				if (StringUtils.isNotBlank(logo)){
					logo="imageView?type=imgRes&res="+logo.trim();
				}

				AuthConfig auth= DNServer.getAuth(tenant.getId());

				if (null!=auth){
					if (auth.isEmptyAuth()){
						systemName = DNServer.getDefaultSystemName(domainName);
					}
					else{
						systemName=auth.getSystemName();
					}
					if (!auth.isEmptyAuth() && !auth.isTrialVersion()){
						formalAuth=true;
					}
				}
			}
		}

		// The stock logo is used only when the tenant is not formally licensed and has no logo of
		// its own. A formally licensed tenant without a logo therefore gets an empty logo value.
		if (!formalAuth && StringUtils.isBlank(logo)){
			if (StringUtils.isNotBlank(doMainDir)){
				logo="res/common/images/"+doMainDir.trim()+"/logo.png";
			}
			else{
				logo="res/common/images/logo.png";
			}
		}
		if (StringUtils.isNotBlank(logo)){
			mv.addObject("logo",logo);
		}
		else{
			mv.addObject("logo","");
		}
		// Any system name still blank falls back to the domain default, including when no tenant
		// or AuthConfig was found.
		if (StringUtils.isBlank(systemName)){
			systemName = DNServer.getDefaultSystemName(domainName);
		}
		mv.addObject("systemName",systemName);

		// Multi-tenant mode always shows the tenant login and allows user-name login only when the
		// domain carries an identifier. Single-tenant mode hides the tenant login and always
		// allows user-name login.
		boolean showTenantLogin = false;
		boolean allowUserNameLogin = false;
		if (DNServerOption.multTenantMode){
			if (StringUtils.isNotBlank(tenantIndent)){
				allowUserNameLogin=true;
			}

			showTenantLogin=true;
		}
		else{
			allowUserNameLogin=true;
		}
		mv.addObject("showTenantLogin",showTenantLogin+"");
		mv.addObject("allowUserNameLogin",allowUserNameLogin+"");
		mv.addObject("needCollectWebsiteInfo",DNServer.isNeedCollectWebsiteInfo(domainName) + "");
		if (StringUtils.isNotBlank(doMainDir))
		{
			// The directory is passed with a trailing slash so the template can put it directly in
			// front of paths.
			mv.addObject("doMainDir",doMainDir+"/");
		}
		return mv;
	}

	/**
	 * 企业配置界面
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="tenantConfig")
	public ModelAndView handleTenantConfig(HttpServletRequest request, HttpServletResponse response) throws Exception{

		// Supplies only host, port and the v value; no tenant or domain information is resolved.
		ModelAndView mv=new ModelAndView("portal/pc/userform/ftl/tenantConfig");

		String host = request.getHeader("host");
		String[] hostArr = host.split(":");
		String hostIp = hostArr[0];

		String hostPort = "80";
		if (hostArr.length > 1) {
			hostPort = hostArr[1];
		}
		mv.addObject("hostIp", hostIp);
		mv.addObject("hostPort", hostPort);
		mv.addObject("v", "6_4_0_201706131");
		return mv;
	}

	@RequestMapping(value="privateInfo")
	public ModelAndView handlePrivateInfo(HttpServletRequest request, HttpServletResponse response) throws Exception{

		ModelAndView mv=new ModelAndView("portal/pc/userform/ftl/privateInfo");

		String host = request.getHeader("host");
		String[] hostArr = host.split(":");
		String hostIp = hostArr[0];

		String hostPort = "80";
		if (hostArr.length > 1) {
			hostPort = hostArr[1];
		}
		mv.addObject("hostIp", hostIp);
		mv.addObject("hostPort", hostPort);

		mv.addObject("v", "6_4_0_201706131");

		String domainName=null;
		String doMainDir=null;
		ArrayList<String> domainInfo= DomainUtils.getDomainName(request);
		if (domainInfo.size()>0){
			domainName=domainInfo.get(0);
		}
		if (domainInfo.size()>2){
			doMainDir=domainInfo.get(2);
		}

		mv.addObject("domainName",domainName);
		mv.addObject("doMainDir",doMainDir);

		// A logo is set only when there is a domain directory. Without one the model has no logo
		// entry, unlike login and forget, which fall back to the common logo.
		String logo = null;
		if (StringUtils.isNotBlank(doMainDir)){
			logo="res/common/images/"+doMainDir.trim()+"/logo.png";
		}

		if (StringUtils.isNotBlank(logo)){
			mv.addObject("logo",logo);
		}

		// The system name here is always the domain default, with no AuthConfig lookup.
		mv.addObject("systemName",DNServer.getDefaultSystemName(domainName));
		return mv;
	}

	/**
	 * 忘记密码请求
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="forget")
	public ModelAndView handleForget(HttpServletRequest request, HttpServletResponse response) throws Exception{

		// Password recovery is refused with an error page in single-tenant mode. Past this check
		// multi-tenant mode holds, so the tenant lookup below needs no mode test.
		if (!DNServerOption.multTenantMode){

			return ErrorServlet.errorShow(res.getString("DNSERVER_100042"), res.getString("DNSERVER_100049"));

		}
		// A missing tenantMode defaults to "0"; a given one is trimmed and lowercased, so " True "
		// becomes "true".
		String tenantMode=request.getParameter("tenantMode");
        if(StringUtils.isBlank(tenantMode)){ tenantMode="0";
        }
        else{
			tenantMode=tenantMode.trim().toLowerCase();
		}
		ModelAndView mv=new ModelAndView("portal/pc/userform/ftl/forget");

		String host = request.getHeader("host");
        String[] hostArr = host.split(":");
        String hostIp = hostArr[0];
        String hostPort = "80";
        if (hostArr.length > 1) {
            hostPort = hostArr[1];
        }
        String tenantIndent=null;
        String domainName=null;
        String doMainDir=null;
        ArrayList<String> domainInfo= DomainUtils.getDomainName(request);
        if (domainInfo.size()>0){
            domainName=domainInfo.get(0);
        }
        if (domainInfo.size()>1){
            tenantIndent=domainInfo.get(1);
        }
        if (domainInfo.size()>2){
            doMainDir=domainInfo.get(2);
        }
        mv.addObject("tenantIndent",tenantIndent);
        mv.addObject("tenantMode",tenantMode);
        if (StringUtils.isNotBlank(doMainDir))
        {
            mv.addObject("doMainDir",doMainDir+"/");
        }
        mv.addObject("hostIp", hostIp);
        mv.addObject("hostPort", hostPort);
        mv.addObject("v", "6_4_0_201706131");
        mv.addObject("multTenantMode",DNServerOption.multTenantMode+"");
        boolean formalAuth=false;
        String logo=null;
        String systemName=null;
        // An unknown identifier produces no error here; logo and system name simply fall back to
        // the defaults below.
        if (StringUtils.isNotBlank(tenantIndent)){
            Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent);
            if (null != tenant) {
                logo=tenant.getLogo();
                if (StringUtils.isNotBlank(logo)){
                    logo="imageView?type=imgRes&res="+logo.trim();
                }

                AuthConfig auth= DNServer.getAuth(tenant.getId());
                if (null!=auth){
					if (auth.isEmptyAuth()){
						systemName = DNServer.getDefaultSystemName(domainName);
					}
					else{
						systemName=auth.getSystemName();
					}
					if (!auth.isEmptyAuth() && !auth.isTrialVersion()){
                        formalAuth=true;
                    }
                }
            }
        }

        if (!formalAuth && StringUtils.isBlank(logo)){
            if (StringUtils.isNotBlank(doMainDir)){
                logo="res/common/images/"+doMainDir.trim()+"/logo.png";
            }
            else{
                logo="res/common/images/logo.png";
            }
        }
        if (StringUtils.isNotBlank(logo)){
            mv.addObject("logo",logo);
        }
        else{
            mv.addObject("logo","");
        }
		if (StringUtils.isBlank(systemName)){
			systemName = DNServer.getDefaultSystemName(domainName);
		}
        mv.addObject("systemName",systemName);
        return mv;
	}

	/**
	 * 平台介绍
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	@RequestMapping(value="introduce")
	public ModelAndView handleintroduce(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String host = request.getHeader("host");
		String[] hostArr = host.split(":");
		String hostIp = hostArr[0];
		String hostPort = "80";
		if (hostArr.length > 1) {
			hostPort = hostArr[1];
		}
		String tenantIndent=null;
		String domainName=null;
		String doMainDir=null;
		ArrayList<String> domainInfo= DomainUtils.getDomainName(request);
		if (domainInfo.size()>0){
			domainName=domainInfo.get(0);
		}
		if (domainInfo.size()>1){
			tenantIndent=domainInfo.get(1);
		}
		if (domainInfo.size()>2){
			doMainDir=domainInfo.get(2);
		}
		String introduceTpl = "portal/pc/userform/ftl/other/";
		// mobileMode equal to "true" in any letter case switches to the mobile template directory.
		String mobileMode = request.getParameter("mobileMode");
		if ("true".equalsIgnoreCase(mobileMode)) {
			introduceTpl = "portal/mobile/userform/ftl/";
		}

		introduceTpl+="introduce";
		ModelAndView mv=new ModelAndView(introduceTpl);
		// Here any non-empty AuthConfig counts as formal, trial versions included.
		// tenantIntroduce, by contrast, also requires a non-trial license.
		boolean formalAuth=false;
		if (DNServerOption.multTenantMode) {
			if (StringUtils.isNotBlank(tenantIndent)) {
				Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent);
				if (null != tenant) {
					AuthConfig auth = DNServer.getAuth(tenant.getId());
					if (null != auth && !auth.isEmptyAuth()) {
						formalAuth = true;
					}
				}
			}
		}
		else{
			Tenant tenant = TenantOperation.getTenantById("1");
			if (null != tenant) {
				AuthConfig auth = DNServer.getAuth(tenant.getId());
				if (null != auth && !auth.isEmptyAuth()) {
					formalAuth = true;
				}
			}
		}
		mv.addObject("tenantIndent",tenantIndent);
		mv.addObject("doMainDir",doMainDir);
		mv.addObject("formalAuth",formalAuth+"");
		mv.addObject("hostIp", hostIp);
		mv.addObject("hostPort", hostPort);
		mv.addObject("v", "6_4_0_201706131");
		// Unlike login and forget, the system name here is always the domain default, whatever the
		// tenant's AuthConfig holds.
		mv.addObject("systemName",DNServer.getDefaultSystemName(domainName));
		return mv;
	}

	@RequestMapping(value="tenantIntroduce")
	public ModelAndView handleTenantIntroduce(HttpServletRequest request, HttpServletResponse response) throws Exception{
		String host = request.getHeader("host");
		String[] hostArr = host.split(":");
		String hostIp = hostArr[0];
		String hostPort = "80";
		if (hostArr.length > 1) {
			hostPort = hostArr[1];
		}
		String tenantIndent=null;
		String domainName=null;
		String doMainDir=null;
		ArrayList<String> domainInfo= DomainUtils.getDomainName(request);
		if (domainInfo.size()>0){
			domainName=domainInfo.get(0);
		}
		if (domainInfo.size()>1){
			tenantIndent=domainInfo.get(1);
		}
		if (domainInfo.size()>2){
			doMainDir=domainInfo.get(2);
		}
		String introduceTpl = "portal/pc/userform/ftl/other/";
		introduceTpl+="tenantIntroduce";
		ModelAndView mv=new ModelAndView(introduceTpl);
		boolean formalAuth=false;
		if (DNServerOption.multTenantMode) {
			if (StringUtils.isNotBlank(tenantIndent)) {
				Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent);
				if (null != tenant) {
					AuthConfig auth = DNServer.getAuth(tenant.getId());
					// formalAuth requires a non-empty, non-trial AuthConfig, the same rule login
					// and forget apply.
					if (null != auth && !auth.isEmptyAuth() && !auth.isTrialVersion()) {
						formalAuth = true;
					}
				}
			}
		}
		else{
			Tenant tenant = TenantOperation.getTenantById("1");
			if (null != tenant) {
				AuthConfig auth = DNServer.getAuth(tenant.getId());
				if (null != auth && !auth.isEmptyAuth() && !auth.isTrialVersion()) {
					formalAuth = true;
				}
			}
		}
		mv.addObject("tenantIndent",tenantIndent);
		mv.addObject("doMainDir",doMainDir);
		mv.addObject("formalAuth",formalAuth+"");
		mv.addObject("hostIp", hostIp);
		mv.addObject("hostPort", hostPort);
		mv.addObject("v", "6_4_0_201706131");
		mv.addObject("systemName",DNServer.getDefaultSystemName(domainName));
		return mv;
	}

}
