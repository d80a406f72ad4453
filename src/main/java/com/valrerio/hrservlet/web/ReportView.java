/*
 * Shows a report read-only: after the privilege, parameter and authority checks in that order, any
 * of which ends the request when it fails, ReportViewImpl renders the report into the response
 * writer with this action as context.
 */
package com.valrerio.hrservlet.web;

import com.valrerio.hrservlet.web.ipml.ReportViewImpl;
import com.valrerio.hrservlet.web.ipml.ReportWork;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ReportView extends ReportWork {

	@Override
	public void doAction(HttpServletRequest request,HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");

		//判断权限
		Map<String,Object> dataMode = getDataMode();
		
		if(!doPrivilege(response)) {
			return;
		}
		
		if(!checkParams(response)) {
			return;
		}
		
		if(!judgeAuthority(request,response,dataMode)) {
			return;
		}
		out = response.getWriter();
		ReportViewImpl reportView = new ReportViewImpl();
		reportView.view(request, response, out, this);
	}
}
