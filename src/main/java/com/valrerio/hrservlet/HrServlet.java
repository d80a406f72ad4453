package com.valrerio.hrservlet;

import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.ReflexServlet;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.hrservlet.web.operate.ErrorAction;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * The report front end's dispatcher: hrServlet?type={ftl|js|css|img|iconfont|exe|action}&opt=...
 * A resource type is served by the action that hr_actions.xml names under the type itself, with
 * opt as the template or file; type=action runs the action whose id is opt; a request without
 * type shows a report (reportShow). init() is the front end's start.
 */
public class HrServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/** The settings file of SysConfig, at the classpath root. */
	public static final String CONFIG_FILE = "hr_config.xml";

	@Override
	public void init() throws ServletException {
		// The context is set before SysConfig.init reads hr_config.xml from the classpath root.
		SysConfig.context = getServletContext();
		SysConfig.init(HrServlet.class.getClassLoader().getResource(CONFIG_FILE));
		DNServerContext.init();
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Marks a GET so that doPost leaves the request charset alone and ReflexServlet re-decodes
		// the parameter values.
		request.setAttribute("isGet", true);
		doPost(request, response);
	}

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Only POST requests get SysConfig.CHARSET. GET keeps the container's query decoding,
		// which ReflexServlet corrects later.
		if (request.getAttribute("isGet") == null) {
			request.setCharacterEncoding(SysConfig.CHARSET);
		}
		response.setCharacterEncoding(SysConfig.CHARSET);
		String type = StringUtils.trimToEmpty(request.getParameter("type"));
		String opt = StringUtils.trimToEmpty(request.getParameter("opt"));
		// Examples: type=action&opt=releaseCache gives id releaseCache; type=js gives js; no type
		// gives reportShow.
		String id = type.length() == 0 ? "reportShow" : "action".equals(type) ? opt : type;

		BaseAction action = null;
		try {
			action = (BaseAction) ReflexServlet.getInstance().getObject(id, request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// An unknown id or a failed creation sends an error page, and no action runs.
		if (action == null) {
			ErrorAction.sendErrorMsg("无效的请求：" + id, new HashMap<String, Object>(), response);
			return;
		}
		action.setType(type);
		action.setOpt(opt);
		action.getDataMode().put("HrServletUrl", request.getContextPath() + request.getServletPath());
		try {
			action.doAction(request, response, null);
		} catch (Exception e) {
			e.printStackTrace();
			// An error page can be sent only while nothing is committed. resetBuffer first drops
			// any partial output.
			if (!response.isCommitted()) {
				try {
					response.resetBuffer();
					ErrorAction.sendErrorMsg(e.getMessage() != null ? e.getMessage() : e.toString(),
							action.getDataMode(), response);
				} catch (IllegalStateException written) {
					// the action has taken the output stream: nothing more can be sent
				}
			}
		}
	}
}
