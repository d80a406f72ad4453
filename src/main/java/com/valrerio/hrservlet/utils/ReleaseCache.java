/*
 * An action that flushes the shared HrCache singleton, the same cache
 * ConfigurationUtil.getTemplate reads from. It then reports success to the client through
 * ErrorAction.sendErrorMsg.
 */
package com.valrerio.hrservlet.utils;

import com.valrerio.hrservlet.utils.cache.HrCache;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.hrservlet.web.operate.ErrorAction;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <PRE>
 * 功能说明	: 释放缓存
 *
 * </PRE>
 */
public class ReleaseCache extends BaseAction{

	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out)
			throws Exception {
		
		// The UTF-8 response type is set before the message is written.
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		HrCache hrCache = HrCache.getInstance();
		hrCache.flush();	
		
		ErrorAction.sendErrorMsg("释放缓存成功！" , this.getDataMode(), response);  	
		
	}
	
}
