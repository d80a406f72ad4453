/*
 * Renders the FreeMarker page reportPrint.ftl for printing or showing an Excel report, filling its
 * model from this action's option fields and the request's User-Agent. The setters fill the
 * fields, and doAction reads them once per call. Blank strings go to the template as empty
 * strings, while booleans and ints go as their text form. Browser flags for IE7, IE9 and IE11 are
 * derived from the agent header, so the template can tell them apart.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.utils.Browser;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.utils.Tools;
import com.valrerio.hrservlet.web.BaseAction;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Excel打印
 *
 */
public class ReportPrint extends BaseAction {

	/**
	 * Options copied into the template model; any string one may be null or blank and is then sent
	 * as an empty string.
	 */
	private String authId;
	private String targetVolume;
	private String fileType;
	private String fileName;
	private String fileAlias;
	private String variants;
	private boolean needPrint;
	private boolean needVisible;
	private boolean reportMade;
	/**
	 * Int options default to 0 and reach the template as "0" when never set.
	 */
	private int excelMetaStructAddr;
	private int pageRowCount;
	private String toolbarString;
	private boolean embedMode;

	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter pw) throws Exception {
		// The content type is set before getWriter, so the writer encodes UTF-8.
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");		
		// The passed-in writer is replaced by the response writer, which the template output goes
		// to.
		pw = response.getWriter();

		String outHTML = "";
		Template template;
		template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl", "/reportPrint.ftl");
		// The model starts from getDataMode, so any key put below replaces a same-named entry
		// already there.
		Map<String, Object> dataMode = getDataMode();
		// A fixed release string is passed unchanged to the template.
		dataMode.put("releaseVersion", "6_4_0_2017061201");
		// isBlank counts null, empty and whitespace alike; for example "  " becomes "", so the
		// template always finds a string under each key.
		if(!StringUtils.isBlank(authId)){
			dataMode.put("authId", authId);
		}else{
			dataMode.put("authId", "");
		}
		if(!StringUtils.isBlank(targetVolume)){
			dataMode.put("targetVolume", targetVolume);
		}else{
			dataMode.put("targetVolume", "");
		}
		if(!StringUtils.isBlank(fileName)){
			dataMode.put("fileName", fileName);
		}else{
			dataMode.put("fileName", "");
		}
		if(!StringUtils.isBlank(fileType)){
			dataMode.put("fileType", fileType);
		}else{
			dataMode.put("fileType", "");
		}
		if(!StringUtils.isBlank(fileAlias)){
			dataMode.put("fileAlias", fileAlias);
		}else{
			dataMode.put("fileAlias", "");
		}
		if(!StringUtils.isBlank(variants)){
			dataMode.put("variants", variants);
		}else{
			dataMode.put("variants", "");
		}
		// String concatenation gives "true" or "false" for booleans and decimal text for ints, for
		// example 25 becomes "25".
		dataMode.put("needPrint",needPrint+"");
		dataMode.put("needVisible",needVisible+"");
		dataMode.put("reportMade",reportMade+"");
		dataMode.put("excelMetaStructAddr",excelMetaStructAddr+"");
		dataMode.put("pageRowCount",pageRowCount+"");
		dataMode.put("embedMode",embedMode+"");
		if(!StringUtils.isBlank(toolbarString)){
			dataMode.put("toolbarString", toolbarString);
		}else{
			dataMode.put("toolbarString", "");
		}
		// IE11兼容
		String agent = StringUtils.defaultString(request.getHeader("User-Agent"));
		Browser browser = Tools.gainBrowser(agent);
		// The IE11 agent token counts only when found after the first character.
		boolean isIE11Agent = agent != null && agent.indexOf("rv:11.") > 0;
		if ((browser != null && "IE".equals(browser.getName())) || isIE11Agent) {
			// The IE11 token outranks the version that gainBrowser reports.
			if (isIE11Agent) {
				dataMode.put("isIE11", "true");
				dataMode.put("isIE9", "false");
				dataMode.put("isIE7", "false");
			} else {
				// Only the version prefix decides: "9.0" sets isIE9, while "10.0" matches neither
				// prefix and leaves all three flags false.
				if (browser != null && browser.getVersion().indexOf("9.") == 0) {
					dataMode.put("isIE9", "true");
					dataMode.put("isIE11", "false");
					dataMode.put("isIE7", "false");
				} else if (browser != null && browser.getVersion().indexOf("7.") == 0){
					dataMode.put("isIE9", "false");
					dataMode.put("isIE11", "false");
					dataMode.put("isIE7", "true");
				} else {
					dataMode.put("isIE9", "false");
					dataMode.put("isIE11", "false");
					dataMode.put("isIE7", "false");
				}
			}
		} else {
			// Every branch sets all three flags, so the template can read each one without a null
			// check.
			dataMode.put("isIE9", "false");
			dataMode.put("isIE11", "false");
			dataMode.put("isIE7", "false");
		}

		// The template writes its output straight into the response writer.
		template.process(dataMode, pw);
		pw.print(outHTML.toString());
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getFileName() {
		return fileName;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileAlias() {
		return fileAlias;
	}
	
	public void setFileAlias(String fileAlias) {
		this.fileAlias = fileAlias;
	}
	
	public String getVariants() {
		return variants;
	}
	
	public void setVariants(String variants) {
		this.variants = variants;
	}
	
	public boolean isNeedPrint() {
		return needPrint;
	}
	
	public void setNeedPrint(boolean needPrint) {
		this.needPrint = needPrint;
	}
	
	public boolean isNeedVisible() {
		return needVisible;
	}
	
	public void setNeedVisible(boolean needVisible) {
		this.needVisible = needVisible;
	}
	
	public boolean isReportMade() {
		return reportMade;
	}
	public void setReportMade(boolean reportMade) {
		this.reportMade = reportMade;
	}
	public int getExcelMetaStructAddr() {
		return excelMetaStructAddr;
	}
	
	public void setExcelMetaStructAddr(int excelMetaStructAddr) {
		this.excelMetaStructAddr = excelMetaStructAddr;
	}
	
	public String getTargetVolume() {
		return targetVolume;
	}
	
	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}
	
	public int getPageRowCount() {
		return pageRowCount;
	}
	
	/**
	 * No range check is made here; the value is passed as its decimal text.
	 */
	public void setPageRowCount(int pageRowCount) {
		this.pageRowCount = pageRowCount;
	}
	
	public String getToolbarString() {
		return toolbarString;
	}
	
	public void setToolbarString(String toolbarString) {
		this.toolbarString = toolbarString;
	}

	public String getAuthId() {
		return authId;
	}

	public void setAuthId(String authId) {
		this.authId = authId;
	}
	
	public boolean isEmbedMode() {
		return embedMode;
	}

	/**
	 * Reaches the template only as the string "true" or "false".
	 */
	public void setEmbedMode(boolean embedMode) {
		this.embedMode = embedMode;
	}
}
