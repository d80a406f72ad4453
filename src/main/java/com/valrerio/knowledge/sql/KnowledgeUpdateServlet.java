/*
 * Runs a knowledge-base upgrade over HTTP and lets a client poll its progress. Each request either
 * returns the current message log from the UpdateVolume singleton, or picks one of three upgrade
 * kinds from updateType and runs it synchronously. The upgrade path appends start, finish,
 * elapsed-time and FLAG_UPDATE_OK messages to that log. Upgrade errors become warning messages in
 * the log rather than HTTP errors, and the upgrade path writes nothing to the response itself.
 */
package com.valrerio.knowledge.sql;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 知识库升级的Servlet类，根据升级类型执行普通升级、独立升级或TENANTID和GUID升级。
 */
public class KnowledgeUpdateServlet extends HttpServlet {
	
	private static final String	CONTENT_TYPE = "text/html; charset=utf-8";
	
	/**标识符【普通升级】*/
	public static final byte BYTE_UPDATE_MODE_NORMAL = 0;
	
	/**标识符【独立升级（分离部署升级新增）】*/
	public static final byte BYTE_UPDATE_MODE_STANDALONE = 1;
	
	/**标识符【TENANTID和GUID升级】*/
	public static final byte BYTE_UPDATE_MODE_MERGE_ID_AND_GUID = 2;
	
	/**前台JS轮询判断知识库升级状态*/
	public static final String FLAG_UPDATE_OK = "Flag_Update_Ok";
	
	
	
	
	@Override
	public void init() throws ServletException {
	}


	/**
	 * 同步输出消息
	 * @param out
	 * @param msg
	 */
	private synchronized static void printMsg(PrintWriter out, String msg){
		// Static and synchronized so output from concurrent requests never interleaves; a null
		// writer or message is ignored.
		if(out != null && msg != null){
			out.println(msg);
			out.flush();
		}
	}
	
	
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType(CONTENT_TYPE);
		PrintWriter out = response.getWriter();
		
		String viewProgress = request.getParameter("viewProgress");		// 是否只查看进度
		// A progress request only reads the log and never starts an upgrade.
		if(viewProgress != null && viewProgress.equalsIgnoreCase("true")){
			printMsg(out, UpdateVolume.getInstance().getUpdateMessage());
			return;
		}
		
		long curTime = 0;
		UpdateVolume updateVolume = null;			// UpdateVolume对象
		String updateType = request.getParameter("updateType");		// 升级类型：0-普通升级(默认)；1-独立升级（分离部署）；2-TENANTID和GUID升级
		
		curTime = System.currentTimeMillis();
		
		UpdateVolume.getInstance().appendMessage("开始升级知识库...");
		
		// Missing, blank or "0" all select the normal upgrade. A value matching none of the three
		// codes runs no upgrade but still logs completion.
		if(updateType == null || updateType.trim().length() <= 0 || updateType.equalsIgnoreCase(String.valueOf(BYTE_UPDATE_MODE_NORMAL))){ // 如果是普通升级
			String sTransferBOD = request.getParameter("transferBDO");		// 是否需要转换BDO字段参数
			sTransferBOD = (sTransferBOD == null || sTransferBOD.trim().equals(""))? "0":sTransferBOD.trim();
			// Only "true" or "1", ignoring case, enables BDO transfer; a blank or absent parameter
			// becomes "0" and disables it.
			boolean isTransferBDO = sTransferBOD.equalsIgnoreCase("true") || sTransferBOD.equalsIgnoreCase("1")? true:false;

			updateVolume = UpdateVolume.getInstance(isTransferBDO);
			
			try {
				updateVolume.updateKnowledge();
			} catch (Exception e) {
				UpdateVolume.getInstance().appendWarningMessage("升级知识库时遇到错误：" + e.getMessage());
			}
		}else if(updateType.equalsIgnoreCase(String.valueOf(BYTE_UPDATE_MODE_STANDALONE))){ // 如果是独立升级
			String sUpdateMode = request.getParameter("updateMode");
			byte updateMode = BYTE_UPDATE_MODE_NORMAL;
			
			// Byte.parseByte throws NumberFormatException for a missing or non-numeric updateMode,
			// so the mode stays 0 and a warning is logged before the upgrade still runs.
			try{ updateMode = Byte.parseByte(sUpdateMode); }catch(Exception e){
				UpdateVolume.getInstance().appendWarningMessage("升级知识库时遇到错误：" + e.getMessage());
			}
			
			updateVolume = UpdateVolume.getInstance(false);
			try {
				updateVolume.updateKnowledgeStandalone(updateMode);
			} catch (Exception e) {
				UpdateVolume.getInstance().appendWarningMessage("升级知识库时遇到错误：" + e.getMessage());
			}
		}else if(updateType.equalsIgnoreCase(String.valueOf(BYTE_UPDATE_MODE_MERGE_ID_AND_GUID))){ // 如果是TENANTID和GUID升级
			String sUpdateMode = request.getParameter("updateMode");
			byte updateMode = BYTE_UPDATE_MODE_NORMAL;
			
			try{ updateMode = Byte.parseByte(sUpdateMode); }catch(Exception e){
				UpdateVolume.getInstance().appendWarningMessage("升级知识库时遇到错误：" + e.getMessage());
			}
			
			updateVolume = UpdateVolume.getInstance(false);
			try {
				updateVolume.updateKnowledgeMergeIdAndGuid(updateMode);
			} catch (Exception e) {
				UpdateVolume.getInstance().appendWarningMessage("升级知识库时遇到错误：" + e.getMessage());
			}
		}
		
		UpdateVolume.getInstance().appendMessage("知识库升级完毕！");
		curTime = System.currentTimeMillis() - curTime;
		// Whole seconds by integer division; for example, 2500 ms logs 2.
		UpdateVolume.getInstance().appendMessage("耗时：" + curTime/1000 + "秒！");
		// Appended last, so a polling client sees it only after the finish and timing messages.
		UpdateVolume.getInstance().appendMessage(FLAG_UPDATE_OK);
	}	
	
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST behaves exactly like GET.
		doGet(request, response);
	}
	
	@Override
	public void destroy() {
	}

}
