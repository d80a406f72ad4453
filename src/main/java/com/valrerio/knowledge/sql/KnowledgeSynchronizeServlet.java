/*
 * Runs knowledge-base data synchronization against a client HSQLDB database over HTTP and serves
 * its progress to pollers. Each request first fetches the cached synchronization action for the
 * configured database type. With viewProgress=true it prints that action's buffered messages.
 * Otherwise it sets the message and sync modes on the action and passes the volume list and the
 * HSQLDB path, user and password to synchronizeData. It then records the outcome, the elapsed
 * seconds and FLAG_SYN_OK in the action's message buffer.
 */
package com.valrerio.knowledge.sql;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 行为知识库前台数据库版本同步服务。<br>
 * 将当前版本数据库的内容与前台HSQLDB数据库的内容进行比较，对不同的数据进行同步。
 * 
 */
public class KnowledgeSynchronizeServlet extends HttpServlet {
	
	private static final long serialVersionUID = 4822553037497481774L;
	private static final String CONTENT_TYPE = "text/html; charset=utf-8";
	
	
	public static final String FLAG_SYN_OK = "Flag_Syn_Ok";
	
	
	@Override
	public void init() throws ServletException {
	}
	
	
	/**
	 * Writes only when synchMode is 0; msgMode is accepted but not used here, and the message is
	 * returned whether or not it was printed.
	 */
	private static String printMsg(PrintWriter out, String sMsg, int msgMode, int synchMode) {
		if (out != null && synchMode == 0) {
			out.println(sMsg);
			out.flush();
		}
		
		return sMsg;
	}
	
	
	/**
	 * 这是HappyServer的知识库数据库同步入口。
	 * 
	 * @see javax.servlet.http.HttpServlet#doGet(HttpServletRequest,
	 *      HttpServletResponse)
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Must come before the getParameter calls below so the parameters are decoded as UTF-8.
		request.setCharacterEncoding("UTF-8");
		response.setContentType(CONTENT_TYPE);
		
		PrintWriter out = response.getWriter();
		
		String viewProgress = request.getParameter("viewProgress");//是否显示进度。
		String sProgress = null;
		long curTime = 0;
		boolean bResult = false;
		
		//获得传过来的参数msgMode，只接受0或1
		String sMsgMode = request.getParameter("msgMode");
		int iMsgMode = 1;//注：缺省是需要的。
		if (sMsgMode != null && sMsgMode.trim().length() > 0) {
            try {
            	iMsgMode = Integer.parseInt(sMsgMode);
            	
            	// Message mode defaults to 1, and any other number or unparsable text falls back
            	// to 1; sync mode below works the same way with default 0.
            	if (iMsgMode != 1 && iMsgMode != 0) {
            		iMsgMode = 1;
            	}
            } catch (NumberFormatException nfe) {
            	iMsgMode = 1;
            }
		}
		
		//获取同步模式，只接受0或1
		String sSynMode = request.getParameter("synMode");
		int iSynMode = 0;
		if (sSynMode != null && sSynMode.trim().length() > 0) {
            try {
            	iSynMode = Integer.parseInt(sSynMode);
            	
            	if (iSynMode != 0 && iSynMode != 1) {
            		iSynMode = 0;
            	}
            } catch (NumberFormatException nfe) {
            	iSynMode = 0;
            }
		}
		
		//前台HSQLDB数据库的路径、用户名及密码
		String sHsqlDBPath = request.getParameter("path");
		String sHsqlDBUser = request.getParameter("user");
		String sHsqlDBPassword = request.getParameter("password");
				
		KnowledgeSynBaseAction kds = null;
		kds = KnowledgeSynBaseActionProvider.getInstance().getKnowledgeSynBaseAction();
		
		if (viewProgress != null && viewProgress.equalsIgnoreCase("true")) {
			printMsg(out, kds.getSynMessage(), iMsgMode, iSynMode);
			return;
		}
		
		String volumeToSyn = request.getParameter("volumes");
		String[] volumesToSyn = null;
		if (volumeToSyn != null && volumeToSyn.trim().length() > 0) {
			// Volumes are separated by semicolons, e.g. "a;b" gives two entries; a missing or
			// blank parameter passes null.
			volumesToSyn = volumeToSyn.split(";");
		}
		
		try {
			curTime = System.currentTimeMillis();
			
			sProgress = "开始同步HappyServer知识库...\n";
			kds.appendMessage(sProgress);
			
			// The action is shared and cached, so these modes stay in effect for later requests
			// until they are set again.
			kds.setMsgMode(iMsgMode);
			kds.setSynMode(iSynMode);
			bResult = kds.synchronizeData(volumesToSyn, sHsqlDBPath, sHsqlDBUser, sHsqlDBPassword);
			
			sProgress = "同步操作完毕！\n";
			kds.appendMessage(sProgress);
		} catch (Exception e) {
			sProgress = "同步知识库数据时遇到错误：" + e.getMessage();
			kds.appendWarningMessage(sProgress);
		}
		
		curTime = System.currentTimeMillis() - curTime;
		
		sProgress = "操作完毕，";
		// bResult is still false when synchronizeData threw, so both a false result and an
		// exception add the error note.
		if (!bResult) {
			sProgress += "但有错误，";
		}
		sProgress += "耗时：" + curTime / 1000 + "秒！";
		kds.appendMessage(sProgress);
		kds.appendMessage(KnowledgeSynchronizeServlet.FLAG_SYN_OK);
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
	
	
	@Override
	public void destroy() {
	}
}
