/*
 * Renders tab pages as views. One handler picks a page under the sys_page_task directory by the
 * type parameter and fills in host address, port and authId; two others return the fixed tenant
 * export and import pages. Every handler sets a GBK HTML content type first.
 */
package com.valrerio.dnserver.http.protal.pageView;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * 页签跳转
 */
@Controller
public class AgencTaskJump {
	@Autowired
	private HttpServletRequest request;
	@Autowired
	private HttpServletResponse response;

	/**
	 * 普通页签跳转
	 */
	@RequestMapping("sysPageView")
	public ModelAndView simple() {
		response.setContentType("text/html;charset=gbk");
		// 页签类型
		String type = request.getParameter("type");
		// cleanPath resolves ".." segments, so the prefix check keeps the view inside the base
		// directory: type "../../admin" cleans to "portal/pc/userform/admin" and is rejected with
		// IllegalArgumentException.
		String baseView = "portal/pc/userform/ftl/sys_page_task/";
		String viewName = org.springframework.util.StringUtils.cleanPath(baseView + type);
		if (!viewName.startsWith(baseView)) {
			throw new IllegalArgumentException("type");
		}
		ModelAndView mv = new ModelAndView(viewName);//按type取sys_page_task目录下的页面
		return addObject(mv);//填入ip、port和authId
	}
	/**
	 * 租户导出界面
	 */
	@RequestMapping("tenantExport")
	public ModelAndView tenantExport() {
		response.setContentType("text/html;charset=gbk");
		return new ModelAndView("portal/pc/userform/ftl/tenantMigration/tenantExport");
	}
	
	/**
	 * 租户导入界面
	 */
	@RequestMapping("tenantImport")
	public ModelAndView tenantImport() {
		response.setContentType("text/html;charset=gbk");
		return new ModelAndView("portal/pc/userform/ftl/tenantMigration/tenantImport");
	}
	
	/**
	 * Each value comes from the request parameter, then from the session, and the host address
	 * last of all from the Host header.
	 */
	public ModelAndView addObject(ModelAndView mv) {
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		HttpSession httpSession = request.getSession();
	String authId = request.getParameter("authId");
	String hostIp = request.getParameter("hostIp");
	String hostPort = request.getParameter("hostPort");

	if (StringUtils.isBlank(authId)){//请求参数没有authId时取会话中的authId
		authId = httpSessionManage.getAuthId(httpSession);
	}
	if (StringUtils.isBlank(authId)){
	}
	if (StringUtils.isBlank(hostIp)){
		hostIp = httpSessionManage.getHostIp(httpSession);//前台没有ip取会话存的ip
	}
	if (StringUtils.isBlank(hostPort)){
		hostPort = httpSessionManage.getHostPort(httpSession);//前台没有port取会话存的port
	}
	// Host is split on ':': for "myhost:8080" the address is "myhost" and the port "8080", and a
	// Host without a port gives "80", but the port is only set here when none was found earlier.
	if (StringUtils.isBlank(hostIp)){//前台和会话都没有ip时从请求头host拆分出ip和端口
		String host = request.getHeader("host");
		String hostArr[] = host.split(":");
		hostIp = hostArr[0];
		if (StringUtils.isBlank(hostPort)){
			hostPort = "80";
			if (hostArr.length > 1)
				hostPort = hostArr[1];
		}
	}
	mv.addObject("hostIp", hostIp);
	mv.addObject("hostPort", hostPort);
	mv.addObject("authId", authId);//将ip、port、authId传到前台
	return mv;
}
}
