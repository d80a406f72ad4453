/*
 * Starts knowledge-base initialization over HTTP and lets clients poll its progress. A request
 * with viewProgress=true writes out the messages buffered by InitSysVolume. Any other request runs
 * the initialization in the request thread. It then records the outcome, the elapsed seconds and
 * FLAG_INIT_OK in that buffer rather than in the response.
 */
package com.valrerio.knowledge.sql;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 知识库初始化服务。
 * 
 */
public class KnowledgeInitServlet extends HttpServlet {
	
	private static final long serialVersionUID = 7586766882659809480L;
	private static final String CONTENT_TYPE = "text/html; charset=utf-8";
	
	
	/**
	 * Marker appended as the last message of every run, whether or not the run failed, so a poller
	 * can tell the run has ended.
	 */
	public static final String FLAG_INIT_OK = "Flag_Init_Ok";
	
	
	@Override
	public void init() throws ServletException {
	}
	
	
	private static synchronized void appendInitMsg(PrintWriter out, String msg, boolean append) {
		if (out != null && append) {
			out.println(msg);
			out.flush();
		}
	}
	
	
	private static synchronized void appendInitMsg(PrintWriter out, String msg, int initMode) {
		appendInitMsg(out, msg, initMode == 0);
	}
	
	
	/**
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		
		String viewProgress = request.getParameter("viewProgress");//是否显示进度。
		
		String sProgress = null;
		long curTime = 0;
		StringBuffer sResult = new StringBuffer();
		//获得传过来的参数initMode，只接受0或1
		int iInitMode = 0;
		String paraInitMode = request.getParameter("initMode");
		if (paraInitMode != null && paraInitMode.trim().length() > 0) {
            try {
				iInitMode = Integer.parseInt(paraInitMode);
				// Any number other than 0 or 1, or non-numeric text, falls back to 0; for example
				// initMode=5 becomes 0.
				if (iInitMode != 0 && iInitMode != 1) {
					iInitMode = 0;
				}
			} catch (NumberFormatException nfe) {
				iInitMode = 0;
			}
		}
		
		InitSysVolume initSysVolume = InitSysVolume.getInstance();
		
		if (viewProgress != null && viewProgress.equalsIgnoreCase("true")) {
			// getInitMessage empties the buffer before the mode check, so in init mode 1 the
			// fetched text is dropped rather than written.
			appendInitMsg(out, initSysVolume.getInitMessage(), iInitMode);
			return;
		}
		
		try {
			curTime = System.currentTimeMillis();
			
			initSysVolume.setInitMode(iInitMode);
			
			initSysVolume.initAction();
	    	
	    	sProgress = "初始化完毕！\n";
	    	initSysVolume.appendMessage(sProgress);
		} catch (Exception e) {
			e.printStackTrace();
			sProgress = "初始化知识库时遇到错误：" + e.getMessage() + "\n";
	    	initSysVolume.appendWarningMessage(sProgress);
		}
		
		curTime = System.currentTimeMillis() - curTime;
		// Integer division floors the time to whole seconds, so 1999 ms reports 1 second.
		sProgress = "耗时：" + curTime / 1000 + "秒！";
		initSysVolume.appendMessage(sProgress);
		initSysVolume.appendMessage(KnowledgeInitServlet.FLAG_INIT_OK);
	}
	
	
	/**
	 * @see javax.servlet.http.HttpServlet#doPost(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		doGet(request, response);
	}
	
	
	/**
	 * @see javax.servlet.Servlet#destroy()
	 */
	@Override
	public void destroy() {
	}
}
