/*
 * Renders a FreeMarker template from templates/ftl named by opt, passing divId into the data model
 * when it is not blank.
 */
package com.valrerio.hrservlet.web;

import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.web.operate.AppAccredit;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ViewAction extends BaseAction {
	
	private String divId;
	
	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		
		out = response.getWriter();
		Template template = null;
		Map<String,Object> dataMode = getDataMode();
		if(StringUtils.isNotBlank(divId)){
			dataMode.put("divId", divId);
		}
		String opt = getOpt();
		// A blank opt falls back to example.ftl, and ".ftl" is appended only when it occurs
		// nowhere in the name, so "list" becomes "list.ftl" while "a.ftl.bak" is kept as is.
		if(StringUtils.isBlank(opt)) {
			opt = "example.ftl";
		}else if(opt.lastIndexOf(".ftl") < 0) {
			opt = opt + ".ftl";
		}
		template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl", opt);
		// For names containing "errorPag", AppAccredit writes to the same writer before the
		// template is processed, so its output comes first.
		if(opt.indexOf("errorPag")>-1){
			getDataMode().put("errorMsg", "errorMsgerrorMsgerrorMsg");
			AppAccredit about = new AppAccredit();
			about.doAction(request, response, out);
		}
		template.process(dataMode, out);
		out.flush();
	}
}
