/*
 * Renders the two registration pages: a tenant sign-up form and a user sign-up form. The request's
 * domain information comes from DomainUtils as a list of up to three values: domain name,
 * tenantIndent and doMainDir. handleRegister sends tenant-specific addresses to
 * handleUserRegister. Other addresses get an error page unless DNServerOption.multTenantMode is
 * on. handleUserRegister fills the user form with a logo and system name from the matching tenant
 * and its AuthConfig, and falls back to static defaults. Both handlers read the shared static
 * message bundle and the mode flag at each call.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.knowledge.object.Tenant;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
public class Register {

	/**
	 * Message bundle for the error page titles and texts, loaded once when the class is
	 * initialised.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.res.server.Res");

	@RequestMapping("register")
	public ModelAndView handleRegister(HttpServletRequest request, HttpServletResponse response) throws Exception {

		String tenantIndent = null;
		String domainName = null;
		String doMainDir = null;
		
		// The list is positional: index 0 is the domain name, 1 is tenantIndent, 2 is doMainDir.
		// Missing positions stay null, so a one-element list yields only a domain name.
		ArrayList<String> domainInfo = DomainUtils.getDomainName(request);
		
		if (domainInfo.size() > 0) {
			domainName = domainInfo.get(0);
		}
		if (domainInfo.size() > 1) {
			tenantIndent = domainInfo.get(1);
		}
		if (domainInfo.size() > 2) {
			doMainDir = domainInfo.get(2);
		}
		
		// When both values are present, the request is for a specific tenant, so the tenant form
		// is skipped. An identifier that matches no tenant gets an error page instead of a form.
		if(StringUtils.isNotBlank(domainName) && StringUtils.isNotBlank(tenantIndent)){
			//校验url
		    Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent.trim());
		    if(null == tenant){
		    	return ErrorServlet.errorShow(res.getString("DNSERVER_100042"), "注册地址有误，请检查您输入的网址!");
		    }
		    
			// handleUserRegister re-reads the domain information from the request itself, so only
			// the request and response are handed over.
			return handleUserRegister(request, response);
		}
		
		// Without multi-tenant mode there is no tenant sign-up, so every request not handled above
		// ends on an error page.
		if (!DNServerOption.multTenantMode) {
			return ErrorServlet.errorShow(res.getString("DNSERVER_100042"), res.getString("DNSERVER_100043"));
		}
		
		ModelAndView mv = new ModelAndView("portal/pc/userform/ftl/register/tenantRegister");

		/* host=127.0.0.1:8090 */
		String host = request.getHeader("host");
		String[] hostArr = host.split(":");
		String hostIp = hostArr[0];
		String hostPort = "80";
		if (hostArr.length > 1) {
			hostPort = hostArr[1];
		}

		mv.addObject("scheme", request.getScheme());
		mv.addObject("hostIp", hostIp);
		mv.addObject("hostPort", hostPort);
		mv.addObject("v", "6_4_0_201706131");

		// These two values are computed from the bare domain name, before the port is appended
		// below.
		mv.addObject("needCollectWebsiteInfo", DNServer.isNeedCollectWebsiteInfo(domainName) + "");

		boolean formalAuth = false;
		String logo = null;
		String systemName = null;

		mv.addObject("systemName", DNServer.getDefaultSystemName(domainName));

		// A non-blank doMainDir selects a per-domain image folder. For example, " x " gives
		// "res/common/images/x/logo.png"; otherwise the shared default logo is used.
		if (StringUtils.isNotBlank(doMainDir)) {
			logo = "res/common/images/" + doMainDir.trim() + "/logo.png";
		} else {
			logo = "res/common/images/logo.png";
		}

		if (StringUtils.isNotBlank(logo)) {
			mv.addObject("logo", logo);
		} else {
			mv.addObject("logo", "");
		}

		// A non-default port is appended for the template. For example, domain "host" with port
		// "8090" becomes "host:8090", while port 80 leaves it unchanged.
		if (StringUtils.isNotBlank(domainName) && !"80".equals(hostPort)) {
			domainName = domainName + ":" + hostPort;
		}
		// A null domain name becomes an empty string, so the template always receives a value.
		if (null == domainName) {
			domainName = "";
		} else {
			domainName = domainName.trim();
		}

		mv.addObject("domainName", domainName);
		mv.addObject("contextPath", request.getContextPath());
		mv.addObject("tenantIndent", tenantIndent);

		mv.addObject("multTenantMode", DNServerOption.multTenantMode + "");

		// doMainDir is passed with a trailing slash, for example "x" becomes "x/". It is not added
		// to the model at all when blank.
		if (StringUtils.isNotBlank(doMainDir)) {
			mv.addObject("doMainDir", doMainDir + "/");
		}
		
		return mv;
	}

	@RequestMapping("userRegister")
	public ModelAndView handleUserRegister(HttpServletRequest request, HttpServletResponse response) throws Exception {

		ModelAndView mv = new ModelAndView("portal/pc/userform/ftl/register/userRegister");

		String tenantIndent = null;
		String domainName = null;
		String doMainDir = null;
		
		// Same positional parsing as handleRegister. This handler is reached both directly through
		// its own mapping and by delegation.
		ArrayList<String> domainInfo = DomainUtils.getDomainName(request);
		
		if (domainInfo.size() > 0) {
			domainName = domainInfo.get(0);
		}
		if (domainInfo.size() > 1) {
			tenantIndent = domainInfo.get(1);
		}
		if (domainInfo.size() > 2) {
			doMainDir = domainInfo.get(2);
		}

		/* host=127.0.0.1:8080 */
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
		mv.addObject("tenantIndent", tenantIndent);
		mv.addObject("multTenantMode", DNServerOption.multTenantMode + "");

		boolean formalAuth = false;
		String logo = null;
		String systemName = null;

		// In multi-tenant mode the tenant is looked up by tenantIndent, and a blank identifier
		// leaves logo and systemName null here. Otherwise the tenant with id "1" is used.
		if (DNServerOption.multTenantMode) {
			if (StringUtils.isNotBlank(tenantIndent)) {

				Tenant tenant = TenantOperation.getTenantByIdent(tenantIndent);
				if (null != tenant) {
					logo = tenant.getLogo();

					if (StringUtils.isNotBlank(logo)) {
						// A stored logo value becomes a query on the imageView endpoint. For
						// example, " a.png " becomes "imageView?type=imgRes&res=a.png".
						logo = "imageView?type=imgRes&res=" + logo.trim();
					}

					AuthConfig auth = DNServer.getAuth(tenant.getId());
					if (null != auth) {
						// An empty authorization falls back to the default system name for the
						// domain; otherwise the authorized system name is used.
						if (auth.isEmptyAuth()) {
							systemName = DNServer.getDefaultSystemName(domainName);
						} else {
							systemName = auth.getSystemName();
						}

						if (!auth.isEmptyAuth() && !auth.isTrialVersion()) {// 有授权，且非试用
							formalAuth = true;
						}
					}
				}
			}
		} else {
			// Single-tenant mode always reads the tenant with fixed id "1" and applies the same
			// logo and authorization logic as the branch above.
			Tenant tenant = TenantOperation.getTenantById("1");
			if (null != tenant) {
				logo = tenant.getLogo();

				if (StringUtils.isNotBlank(logo)) {
					logo = "imageView?type=imgRes&res=" + logo.trim();
				}

				AuthConfig auth = DNServer.getAuth(tenant.getId());
				if (null != auth) {
					if (auth.isEmptyAuth()) {
						systemName = DNServer.getDefaultSystemName(domainName);
					} else {
						systemName = auth.getSystemName();
					}

					if (!auth.isEmptyAuth() && !auth.isTrialVersion()) {// 有授权，且非试用
						formalAuth = true;
					}
				}
			}
		}

		// The static fallback logo applies only when there is no formal authorization and no
		// tenant logo. A formally authorized tenant without a logo ends up with an empty logo.
		if (!formalAuth) {// 如果是试用版
			if (StringUtils.isBlank(logo)) {
				// 试用版使用管理域名配置、默认logo
				if (StringUtils.isNotBlank(doMainDir)) {
					logo = "res/common/images/" + doMainDir.trim() + "/logo.png";
				} else {
					logo = "res/common/images/logo.png";
				}
			}
		}

		if (StringUtils.isNotBlank(logo)) {
			mv.addObject("logo", logo);
		} else {
			mv.addObject("logo", "");
		}

		// This catches every path that left the name blank: no tenant, no AuthConfig, or a blank
		// authorized name.
		if (StringUtils.isBlank(systemName)) {
			systemName = DNServer.getDefaultSystemName(domainName);
		}

		mv.addObject("systemName", systemName);

		// Unlike in handleRegister, domainName here never has the port appended.
		mv.addObject("needCollectWebsiteInfo", DNServer.isNeedCollectWebsiteInfo(domainName) + "");

		if (StringUtils.isNotBlank(doMainDir)) {
			mv.addObject("doMainDir", doMainDir + "/");
		}
		return mv;
	}

}
