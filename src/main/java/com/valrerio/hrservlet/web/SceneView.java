/*
 * Opens a report as a scene view regardless of its own mode parameters: once the privilege,
 * parameter and authority checks pass in that order, SenceViewImpl renders it into the response
 * writer with this action as context.
 */
package com.valrerio.hrservlet.web;

import com.valrerio.hrservlet.web.ipml.ReportWork;
import com.valrerio.hrservlet.web.ipml.SenceViewImpl;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SceneView extends ReportWork {

	@Override
	public void doAction(HttpServletRequest request,HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		
		if(!doPrivilege(response)) {
			return;
		}
		
		if(!checkParams(response)) {
			return;
		}
		
		//判断权限
		Map<String,Object> dataMode = getDataMode();
		if(!judgeAuthority(request,response,dataMode)) {
			return;
		}
		out = response.getWriter();
		SenceViewImpl senceView = new SenceViewImpl();
		senceView.view(request, response, out, this);
	}
}
