/*
 * Renders the report toolbar through a FreeMarker template. Settings arrive through the setters
 * before doAction, which normalizes them. It removes buttons not allowed in the current mode from
 * the '|'-separated toolbarString, splits it at '-' into left and right areas, and makes sure
 * "about" appears. It then puts button arrays and flags into the map from getDataMode and
 * processes the template into the response writer. doAction writes its normalized values back into
 * the fields, so a second call on the same instance starts from the values the first call left.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.web.BaseAction;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 工具条
 * 
 *
 */
public class ReportToolbar extends BaseAction {
	private String toolbarPath;
	private String toolbarString;
	private String toolbarLeftAreaString;
	private String toolbarRightAreaString;
	/**
	 * Comma-separated child lists; defaults apply unless a setter replaces them.
	 */
	private String toolbarOtherChilds = "logs,remark";
	private String toolbarExportChilds = "excel,word,pdf";
	private String toolbarPrintChilds = "printView,prinDirect";
	private String reportWriteable;
	private String largeQueryMode;
	private String fileType;
	private boolean hasReportPlus = false;
	private String reportType = "0"; // 0：普通报表 1：动态表 2：fill_table另一种动态表
	//是否为移动端
	private String mobileClient;
	//是否启用只读（禁止编辑）
	private String reportReadOnly;
	//工具条样式样式
	private String toolbarStyle;
	
	public void doAction(HttpServletRequest request,HttpServletResponse response,PrintWriter pw) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		// The writer passed in is replaced by the response's writer, which the template writes to.
		pw = response.getWriter();
		if(StringUtils.isBlank(reportWriteable)) {
			reportWriteable = "false";
		}
		
		if(StringUtils.isBlank(mobileClient)) {
			mobileClient = "false";
		}
		
		// A blank path uses "ftl/toolbar.ftl"; otherwise, for example, "skin" becomes
		// "/skin/ftl/toolbar.ftl".
		if(StringUtils.isBlank(toolbarPath)) {
			toolbarPath = "ftl/toolbar.ftl";
		}else{
			toolbarPath = toolbarPath.trim();
			if(false == toolbarPath.startsWith("/")) {
				toolbarPath = "/" + toolbarPath;
			}
			if(toolbarPath.lastIndexOf("/") != toolbarPath.length() - 1) {
				toolbarPath += "/";
			}
			toolbarPath += "ftl/toolbar.ftl";
		}
		Template template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates", toolbarPath);

		int nFileType = 1; // 1: 普通 0：大数据 9:动态表
		
		if(StringUtils.isNotBlank(fileType)) {
			// Any non-blank fileType gives 0, whatever its value.
			nFileType = 0;
		}
		
		if(StringUtils.isNotBlank(toolbarOtherChilds)) {
			toolbarOtherChilds = toolbarOtherChilds.trim().toLowerCase();
		}
		
		if(StringUtils.isNotBlank(toolbarExportChilds)) {
			toolbarExportChilds = toolbarExportChilds.trim().toLowerCase();
		}
		
		if(StringUtils.isNotBlank(toolbarPrintChilds)) {
			toolbarPrintChilds = toolbarPrintChilds.trim().toLowerCase();
		}
		
		Map<String, Object> dataMode = getDataMode();
		if(StringUtils.isNotBlank(toolbarString)) {
			toolbarString = toolbarString.trim();
			if("false".equalsIgnoreCase(reportWriteable)) {
				// Button names are lowercased, so the template sees only lowercase names.
				toolbarString = toolbarString.toLowerCase();
				// Only one form is removed per pass; for example "excel|save|print" becomes
				// "excel|print", and "print|save" becomes "print" through the second branch.
				if(toolbarString.indexOf("save|") >= 0) {
					toolbarString = toolbarString.replaceAll("save\\|","");
				}else if(toolbarString.indexOf("|save") > 0) {
					toolbarString = toolbarString.replaceAll("\\|save","");
				}
				
				//未设置可编辑时，大数据查询标准工具模式、动态表映射内不能含有快照按钮。
				if((9 == nFileType ) || ("true".equalsIgnoreCase(largeQueryMode))) {
					if(toolbarString.indexOf("snapshot|") >= 0) {
						toolbarString = toolbarString.replaceAll("snapshot\\|","");
					}else if(toolbarString.indexOf("|snapshot") >= 0) {
						toolbarString = toolbarString.replaceAll("\\|snapshot","");
					}
				}
				
			}else{
				toolbarString = toolbarString.toLowerCase();
				int nReportType = Integer.parseInt(reportType);//0：普通报表 1：动态表 2：fill_table另一种动态表
				// The import button stays only for report types 1 and 2.
				switch (nReportType) {
					case 1://动态表
					case 2://2：fill_table动态表
					 break;
					default:
						if(toolbarString.indexOf("import|") >= 0) {
							toolbarString = toolbarString.replaceAll("import\\|","");
						}else if(toolbarString.indexOf("|import") > 0){
							toolbarString = toolbarString.replaceAll("\\|import","");
						}
					break;
				}
				//在线编辑（可写）状态下, 增加是否启用只读状态判断
				//- 如果点的是  在线编辑 时,当点 只读 时，
				//- 和已有的 （提交报表\|）等按钮一样，这时工具条中不应该存在 提交报表的这一项功能，
				//- 只能像自定义工具条那样 在线编辑按钮 的要能切换回这种  只读模式。
				if("true".equalsIgnoreCase(reportReadOnly)) {
					// Only the forms followed by '|' are removed here; for example "save|print"
					// becomes "print".
					if(toolbarString.indexOf("import|") >= 0) {
						toolbarString = toolbarString.replaceAll("import\\|","");
					}
					if(toolbarString.indexOf("save|") >= 0) {
						toolbarString = toolbarString.replaceAll("save\\|","");
					}
				}
			}
		}else if("false".equalsIgnoreCase(reportWriteable)) {
			// The template then receives the single button name "empty".
			toolbarString = "empty";
		}else if("true".equalsIgnoreCase(reportReadOnly)) {
			toolbarString = "empty";
		}else{
			toolbarString = "|save";
		}
		//附加两个区域，左侧工具条区域和右侧工具条区域。
		if(StringUtils.isNotBlank(toolbarString)) {
			// Only the first two '-' parts are used; any further parts are ignored.
			String[] toolbarAreas = toolbarString.split("-");
			toolbarLeftAreaString = toolbarAreas[0];
			if(toolbarAreas.length > 1) {
				toolbarRightAreaString = toolbarAreas[1];
			}
		}
		if(StringUtils.isBlank(toolbarRightAreaString)) {
			//关于为默认
			if(StringUtils.isNotBlank(toolbarString)) {
				// "about" is looked for in the whole string, so an "about" in the left area stops
				// it being added on the right; for example "print-help" gives right area
				// "help|about".
				if(toolbarString.indexOf("about") < 0) {
					toolbarRightAreaString = "about";
				}
			}else{
				toolbarRightAreaString = "about";
			}
		}else if(toolbarRightAreaString.indexOf("about") < 0) {
			if(StringUtils.isNotBlank(toolbarString)) {
				if(toolbarString.indexOf("about") < 0) {
					toolbarRightAreaString += "|about";
				}
			}else{
				toolbarRightAreaString += "|about";
			}
		}
		
		if(StringUtils.isNotBlank(toolbarLeftAreaString)) {
			// An empty slot between two bars becomes a "～～" entry; for example "print||save" gives
			// ["print", "～～", "save"].
			String tbs = toolbarLeftAreaString.replace("||", "|～～|");
			tbs = tbs.replace("|", ",");
			String[] tbsArrays = tbs.split(",");
			dataMode.put("toolbars",tbsArrays);
		}else{
			dataMode.put("toolbars",new String[]{});
		}
		
		if(StringUtils.isNotBlank(toolbarRightAreaString)) {
			String tbs = toolbarRightAreaString.replace("||", "|～～|");
			tbs = tbs.replace("|", ",");
			String[] tbsArrays = tbs.split(",");
			dataMode.put("toolbarRightAreas",tbsArrays);
		}else{
			dataMode.put("toolbarRightAreas",new String[]{});
		}
		
		// A null list gives an empty array; otherwise each comma-separated name is one entry.
		dataMode.put("printChilds",(toolbarPrintChilds == null)? new String[]{} : toolbarPrintChilds.split(","));
		dataMode.put("exportChilds",(toolbarExportChilds == null)? new String[]{} : toolbarExportChilds.split(","));
		dataMode.put("othersChilds",(toolbarOtherChilds == null)? new String[]{} : toolbarOtherChilds.split(","));
		dataMode.put("mobileClient",mobileClient);
		//在线编辑（可写）状态下, 增加是否启用只读状态判断
		dataMode.put("reportReadOnly",reportReadOnly);
		if(StringUtils.isNotBlank(reportWriteable)) {
			dataMode.put("reportWriteable",reportWriteable);
		}else{
			dataMode.put("reportWriteable","false");
		}
		
		if(hasReportPlus) {
			dataMode.put("hasReportPlus","true");
		}else{
			dataMode.put("hasReportPlus","false");
		}
		
		dataMode.put("reportType",reportType);
		
		// The template reads every key put above from dataMode.
		template.process(dataMode, pw);
	}
	
	/**
	 * After doAction this returns the edited, lowercased string rather than the value that was
	 * set.
	 */
	public String getToolbarString() {
		return toolbarString;
	}

	public void setToolbarString(String toolbarString) {
		this.toolbarString = toolbarString;
	}

	public boolean isHasReportPlus() {
		return hasReportPlus;
	}

	public void setHasReportPlus(boolean hasReportPlus) {
		this.hasReportPlus = hasReportPlus;
	}

	public String getReportWriteable() {
		return reportWriteable;
	}

	public void setReportWriteable(String reportWriteable) {
		this.reportWriteable = reportWriteable;
	}

	public String getToolbarPath() {
		return toolbarPath;
	}

	/**
	 * Set a directory prefix; doAction appends "ftl/toolbar.ftl" to it.
	 */
	public void setToolbarPath(String toolbarPath) {
		this.toolbarPath = toolbarPath;
	}

	public String getToolbarOtherChilds() {
		return toolbarOtherChilds;
	}

	public void setToolbarOtherChilds(String toolbarOtherChilds) {
		this.toolbarOtherChilds = toolbarOtherChilds;
	}

	public String getToolbarExportChilds() {
		return toolbarExportChilds;
	}

	public void setToolbarExportChilds(String toolbarExportChilds) {
		this.toolbarExportChilds = toolbarExportChilds;
	}

	public String getToolbarPrintChilds() {
		return toolbarPrintChilds;
	}

	public void setToolbarPrintChilds(String toolbarPrintChilds) {
		this.toolbarPrintChilds = toolbarPrintChilds;
	}

	public String getLargeQueryMode() {
		return largeQueryMode;
	}

	public void setLargeQueryMode(String largeQueryMode) {
		this.largeQueryMode = largeQueryMode;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getReportType() {
		return reportType;
	}

	public void setReportType(String reportType) {
		this.reportType = reportType;
	}

	public String getMobileClient() {
		return mobileClient;
	}

	public void setMobileClient(String mobileClient) {
		this.mobileClient = mobileClient;
	}

	public String getReportReadOnly() {
		return reportReadOnly;
	}

	public void setReportReadOnly(String reportReadOnly) {
		this.reportReadOnly = reportReadOnly;
	}

	public String getToolbarStyle() {
		return (toolbarStyle);
	}
	
	public void setToolbarStyle(String style) {
		this.toolbarStyle = style;
	}
}
