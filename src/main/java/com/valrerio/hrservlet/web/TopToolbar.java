/*
 * Renders the toolbar.ftl template with the toolbar items, given as one comma-separated string,
 * placed in the data model as an array under "toolbars".
 */
package com.valrerio.hrservlet.web;

import com.valrerio.hrservlet.utils.ConfigurationUtil;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class TopToolbar extends BaseAction {
	
	private String reportWriteable;
   private	String toolbarString;
   

	@Override
	public void doAction(HttpServletRequest request,HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		out = response.getWriter();
		Template template = null;
		
		Map<String,Object> dataMode = getDataMode();
		// A null string is treated as empty, which after splitting yields a one-item array holding
		// "".
		if(null == toolbarString){
			toolbarString = "";
		}
		// "|" 作为独立的分隔项
		String tbs = toolbarString.replace("|", ",|,");
		dataMode.put("toolbars",tbs.split(","));
		template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl", "toolbar.ftl");
		template.process(getDataMode(), out);
		out.flush();
	}
	public String getReportWriteable() {
		return reportWriteable;
	}

	public void setReportWriteable(String reportWriteable) {
		this.reportWriteable = reportWriteable;
	}

	public String getToolbarString() {
		return toolbarString;
	}

	public void setToolbarString(String toolbarString) {
		this.toolbarString = toolbarString;
	}

}
