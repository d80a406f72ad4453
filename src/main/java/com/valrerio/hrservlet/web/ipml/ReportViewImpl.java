/*
 * Fills the request's data model and renders the report-view page through a FreeMarker template.
 * view first resolves the report file, following a shortcut with exactly one target. It then
 * derives each display setting: a non-blank value on the ReportWork wins over the file's own
 * parameter, which wins over a fixed default. Volume configuration supplies CSS classes and how
 * the parameter area behaves. When no file is found, only an htm type is accepted and fixed
 * defaults are used. Browser and mobile checks then set rendering flags, keys still absent get
 * defaults, and the template writes the page to out.
 */
package com.valrerio.hrservlet.web.ipml;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VersionConfig;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.Browser;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.utils.Tools;
import com.valrerio.hrservlet.web.operate.ErrorAction;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Shortcut;
import com.valrerio.knowledge.object.Volume;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

public class ReportViewImpl  extends ReportViewBase{
	private static final String Interger = null;

	
	/**
	 * Returns false once an error page has been sent through ErrorAction, and true after the
	 * template has been processed (or found absent).
	 */
	public boolean view(HttpServletRequest request, HttpServletResponse response,PrintWriter out,ReportWork reportViewAction) throws Exception{
		response.setContentType("text/html;charset=UTF-8");
		// The request encoding only affects parameters read after this call.
		request.setCharacterEncoding("UTF-8");
		boolean bReportWriteable=false;
		Map<String,Object> dataMode=reportViewAction.getDataMode();		
		boolean largeQueryMode=false;
		boolean bMobileClient=isMobileClient(request);
		
		// Forcing displayPaper to "false" here makes it non-blank. The later blank checks then
		// skip the file's displayPaper parameter for mobile clients.
		if(bMobileClient){
			reportViewAction.setDisplayPaper("false");
		}
		dataMode.put("releaseVersion", "6_4_0_2017061201");
		dataMode.put("targetVolume", reportViewAction.getTargetVolume());
		if(StringUtils.isNotBlank(reportViewAction.getShowToTopWindow())){
			dataMode.put("showToTopWindow", reportViewAction.getShowToTopWindow());
		}
		int nFileType=1;
		boolean hideToolbar = false;
		String toolbarStyle = null;
		String toolbarString = null;
		FileProperty file=reportViewAction.getFileproperty();
		if(file!=null){
			// A shortcut is followed only when getShortcut returns exactly one target. In that
			// case the target's name replaces the file name, and file is looked up again.
			// Otherwise the shortcut's own properties are used.
			if(file.getFileTypeName().equals("lnk")){
				Shortcut[] cutobjlist=reportViewAction.getShortcut(file);
				if(cutobjlist!=null&&cutobjlist.length==1){
					Shortcut cutobj=cutobjlist[0];
					String name=cutobj.getTargetName();
					reportViewAction.setFileName(name);
					dataMode.put("fileName", name);
					file=reportViewAction.findFileProperty();
					if(file==null){
						ErrorAction.sendErrorMsg("获取报表属性失败:"+reportViewAction.getFileName(),dataMode,response);
						return false;
					}
				}
				
			}
			
			
			dataMode.put("fileName", file.getName());
			dataMode.put("sysVal", buidVar(reportViewAction));
			// hideToolbar is true only for the exact strings "1" or "true". The request value
			// takes precedence, and the file's hideToolbar parameter is used only when it is
			// blank.
			String hideToolbarValue=reportViewAction.getHideToolbar();
			if(StringUtils.isBlank(hideToolbarValue))
				hideToolbarValue=file.findParamVaue("hideToolbar");
			if("1".equals(hideToolbarValue) || "true".equals(hideToolbarValue))
				hideToolbar=true;
			else
				hideToolbar=false;
			// Toolbar style and content are resolved only when the toolbar is shown; otherwise
			// both stay null and are never put in the model.
			if(!hideToolbar){
				toolbarStyle=reportViewAction.getToolbarStyle();
				if(StringUtils.isBlank(toolbarStyle))
					toolbarStyle=file.findParamVaue("toolbarStyle");
				
				toolbarString=reportViewAction.getToolbarString();
				if(StringUtils.isBlank(toolbarString))
					toolbarString=file.findParamVaue("toolbarString");
			}
			// displayPaperDef is computed only when the request gave no displayPaper; it is the
			// fallback used further down.
			String displayPaperDef=null;
			if(StringUtils.isBlank(reportViewAction.getDisplayPaper())){
				displayPaperDef=file.findParamVaue("displayPaper");
				if(StringUtils.isBlank(displayPaperDef))
					displayPaperDef="false";
			}
			
			
			// The request's page size wins. Otherwise the file's pagerows parameter is used, or
			// "-1" when that is blank.
			if(StringUtils.isBlank(reportViewAction.getPagerows())){
				String pageRows=file.findParamVaue("pagerows");
				if(!StringUtils.isNotBlank(pageRows)){
					pageRows="-1";
				}
				dataMode.put("pageRows", pageRows+"");
			}else{
				dataMode.put("pageRows", reportViewAction.getPagerows());
			}
			
			if(StringUtils.isNotBlank(file.getDescription())){
				String desc=file.getDescription();
				if(StringUtils.isNotBlank(desc)){
					// Each line break becomes the two literal characters backslash-r and
					// backslash-n, so the description stays on one line. CRLF must be replaced
					// first: doing LF first would turn "a\r\nb" into "a\r" plus the escape,
					// leaving a stray carriage return.
					desc=desc.replaceAll("\r\n", "\\\\r\\\\n");
					desc=desc.replaceAll("\n","\\\\r\\\\n");
				}
				dataMode.put("description",desc);
			}else{
				dataMode.put("description", "");
			}
			
			Volume volume = reportViewAction.findVolume();
			if(null!=volume){
				// A blank configured value falls back to the er-panel class. If no volume is
				// found, the default is applied near the end of view.
				String rptBackground = volume.fetchConfig("rptBackground", "er-panel");
				if(StringUtils.isNotBlank(rptBackground) )
					dataMode.put("erPanelCss", rptBackground);
				else
					dataMode.put("erPanelCss", "er-panel");
				String rptParamBg = volume.fetchConfig("rptParamBg", "er-params");
				
				if(StringUtils.isNotBlank(rptParamBg)){
					dataMode.put("erParamCss", rptParamBg);
				}
				// Priority is: mobile forces "true"; otherwise the request value; otherwise the
				// volume's rptParamsAreaAutoHide, defaulting to "false".
				if(bMobileClient){
					dataMode.put("paramsAreaAutoHide", "true");
				}else if(StringUtils.isNotBlank(reportViewAction.getParamsAreaAutoHide())){
					String  paramsAreaAutoHide = reportViewAction.getParamsAreaAutoHide().trim();
					if(!"true".endsWith(paramsAreaAutoHide)){
						paramsAreaAutoHide  = "false";
					}
					dataMode.put("paramsAreaAutoHide", paramsAreaAutoHide);
				}else{
					String DN_ParamsAreaAutoHide = volume.fetchConfig("rptParamsAreaAutoHide", "false");
					if(StringUtils.isNotBlank(DN_ParamsAreaAutoHide)){
						dataMode.put("paramsAreaAutoHide", DN_ParamsAreaAutoHide);
					}else{
						dataMode.put("paramsAreaAutoHide", "false");
					}
				}
			}
			
			String directMakeReport=reportViewAction.getDirectMakeReport();
			if(StringUtils.isBlank(directMakeReport))
				directMakeReport=file.findParamVaue("directMakeReport");
			// Only "true" or "1" enable direct generation; any other value, including null,
			// becomes "false".
			if(StringUtils.equals(directMakeReport, "true")||StringUtils.equals(directMakeReport, "1"))
				dataMode.put("directMakeReport", "true");
			else
				dataMode.put("directMakeReport", "false");
			
			// This runs only when displayPaper is still blank, meaning a non-mobile client that
			// sent none. It stores the file parameter or the earlier fallback back on the action,
			// where the later displayPaper check reads it.
			if(StringUtils.isBlank(reportViewAction.getDisplayPaper())){
				String displayPaper=file.findParamVaue("displayPaper");
				if(StringUtils.isBlank(displayPaper))
					displayPaper=displayPaperDef;
				reportViewAction.setDisplayPaper(displayPaper);
			}
			
			String debug=file.findParamVaue("debug");

			// A blank debug parameter becomes "0". Any value ending in "1", such as "1" or "11",
			// switches the action into debug mode, which later turns off minimized resources.
			if(StringUtils.isBlank(debug)){
				debug="0";
			}else if(debug.endsWith("1")){
				reportViewAction.setDebugMode(true);
			}
			dataMode.put("debug", debug);
			
			String jetQueryMode=file.findParamVaue("jetQueryMode");
			// Large-query mode needs auth info that allows FUN_LARGEQUERY; without it an error
			// page is sent and view returns false before any rendering.
			if(StringUtils.isNotBlank(jetQueryMode) && "1".equals(jetQueryMode)){
				largeQueryMode=true;
				AuthConfig	authInfo=reportViewAction.getAuthInfo();
				if(null==authInfo){
					ErrorAction.sendErrorMsg("未获取到授权信息.",reportViewAction.getDataMode(),response);
					return false;
				}
				if( !VersionConfig.getInstance().isSupportFun("FUN_LARGEQUERY",authInfo)){
					ErrorAction.sendErrorMsg("报表执行失败！失败原因：目前版本不支持海量查询，请升级该功能支持的相应版本！",reportViewAction.getDataMode(),response);
					return false;
				}
				
			}
			dataMode.put("largeQueryMode", largeQueryMode+"");
			String fileTypeName=file.getFileTypeName();
			// File type codes are: htm is 9, htw is 2, hta is 0, and anything else, including a
			// blank name, stays 1. The match is case-insensitive, so "HTM" also gives 9.
			if (StringUtils.isNotBlank(fileTypeName))
			{	
				fileTypeName=fileTypeName.trim().toLowerCase();
				if(StringUtils.equals(fileTypeName,"htm") )
					nFileType=9;
				else if(StringUtils.equals(fileTypeName,"htw")) 
					nFileType=2;
				else if(StringUtils.equals(fileTypeName,"hta")) 
					nFileType=0;
			}	
			dataMode.put("fileType", nFileType);
			// For a link request, hasParams depends only on whether display variable names were
			// passed. Otherwise the file's hasParam parameter turns parameters off only when it is
			// "0"; blank or any other value means "true".
			if(StringUtils.isNotBlank(reportViewAction.getIsLink()) && "true".equals(reportViewAction.getIsLink())){
				if(StringUtils.isNotBlank(reportViewAction.getDisplayVarNames()))
					dataMode.put("hasParams", "true");
				else
					dataMode.put("hasParams", "false");
			}else{
				String hasParams=file.findParamVaue("hasParam");
				if(StringUtils.isBlank(hasParams)){
					dataMode.put("hasParams", "true");
				}else{
					hasParams=hasParams.trim();
					dataMode.put("hasParams", StringUtils.equals(hasParams, "0")?"false":"true");	
				}
			}
			// Type 9 (htm) reports are made non-writeable on the action as well as locally.
			if(9==nFileType){
				reportViewAction.setReportWriteable("false");
				bReportWriteable=false;
			}
			
			dataMode.put("ReportWriteable", "false");
			dataMode.put("ReportReadOnly", "true");
			if(StringUtils.isNotBlank(reportViewAction.getFileAlias()))
				dataMode.put("fileAlias", reportViewAction.getFileAlias());
			else
				dataMode.put("fileAlias", file.getAlias());
		}else{
			// Without file properties, only a request whose file type is exactly "htm" can still
			// be shown; it gets fixed read-only defaults with type 9.
			if(StringUtils.isBlank(reportViewAction.getFileType())){
				ErrorAction.sendErrorMsg("获取报表属性失败:"+reportViewAction.getFileName(),dataMode,response);
				return false;
			}
			if(!reportViewAction.getFileType().equals("htm")){
				ErrorAction.sendErrorMsg("获取报表属性失败:"+reportViewAction.getFileName(),dataMode,response);
				return false;
			}
			dataMode.put("fileName", reportViewAction.getFileName());
			dataMode.put("fileType", 9);
			dataMode.put("fileAlias", reportViewAction.getFileAlias());
			dataMode.put("hasParams", "false");
			dataMode.put("ReportWriteable", "false");
			dataMode.put("largeQueryMode", "false");
			dataMode.put("debug", "false");
			Volume volume = reportViewAction.findVolume();
			if(null!=volume){
				String rptBackground = volume.fetchConfig("rptBackground", "er-panel");
				if(StringUtils.isNotBlank(rptBackground) )
					dataMode.put("erPanelCss", rptBackground);
				else
					dataMode.put("erPanelCss", "er-panel");
			}
		}
		
		// On mobile this is always "false" because of the override at the start of view.
		if(StringUtils.isNotBlank(reportViewAction.getDisplayPaper())){
			dataMode.put("displayPaper", reportViewAction.getDisplayPaper());
		}else{
			dataMode.put("displayPaper", "false");
		}

		if(bReportWriteable)
			dataMode.put("mode", "1");
		else
			dataMode.put("mode", "0");
			
		
		
	
		boolean ER_Sys_UseMinRes=true;
		
		// Minimized resources are used ("1") unless global debug is on or the report's debug
		// parameter ended in "1".
		if(SysConfig.debugMode || reportViewAction.isDebugMode())
			ER_Sys_UseMinRes=false;
		
		Template template=null;
		// Both branches load the same reportShow.ftl template; they differ only in the
		// mobileClient flag.
		if(bMobileClient){
			dataMode.put("mobileClient", "true");
			if(!ER_Sys_UseMinRes)
				dataMode.put("ER_Sys_UseMinRes", "0");
			else
				dataMode.put("ER_Sys_UseMinRes", "1");
			template=ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl","/reportShow.ftl");
			
		}else{
			dataMode.put("mobileClient", "false");
			if(!ER_Sys_UseMinRes)
				dataMode.put("ER_Sys_UseMinRes", "0");
			else
				dataMode.put("ER_Sys_UseMinRes", "1");
			template=ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl","/reportShow.ftl");
		}
		
		if(StringUtils.isBlank(reportViewAction.getIsPad()))
			dataMode.put("isPad", "false");
		else
			dataMode.put("isPad", reportViewAction.getIsPad());
		
		if(!bMobileClient){
				// A missing User-Agent header becomes "", which takes the non-IE path.
				String sUserAgent = StringUtils.defaultString(request.getHeader("User-Agent"));
				// A user agent containing "trident" (any case) together with "rv" counts as IE11
				// with HTML5 enabled. Other browsers are identified by Tools.gainBrowser.
				if(sUserAgent.toLowerCase().indexOf("trident") >-1 && sUserAgent.indexOf("rv")>-1){
					dataMode.put("isIE11", "true");
					dataMode.put("enableHtml5", "true");
				}else{
					Browser browser=Tools.gainBrowser(sUserAgent);
					if(browser!=null && "IE".equals(browser.getName())){
						// Only the integer part of the IE version counts: "8.0" gives 8 and
						// disables HTML5, while "9.0" gives 9 and enables it. A non-numeric
						// version throws NumberFormatException, which propagates out of view.
						Double dbVersion=new Double(Double.parseDouble(browser.getVersion()));
						dataMode.put("isIE11", "false");
						if(dbVersion.intValue()>8)
							dataMode.put("enableHtml5", "true");
						else
							dataMode.put("enableHtml5", "false");
					}else{
						dataMode.put("isIE11", "false");
						dataMode.put("enableHtml5", "true");
					}
				}	
				
		}else{
			dataMode.put("isIE11", "false");
			dataMode.put("enableHtml5", "true");
		}
		dataMode.put("rptParamCss", "er-params");
		
		if(hideToolbar){
			dataMode.put("hideToolbar", "true");
		}else{
			dataMode.put("hideToolbar", "false");
			// Toolbar customisations are added only when present, so the template sees missing
			// keys rather than blank strings.
			if(StringUtils.isNotBlank(toolbarString)){
				dataMode.put("toolbarString", toolbarString);
			}
			if(StringUtils.isNotBlank(toolbarStyle)){
				dataMode.put("toolbarStyle", toolbarStyle);
			}
			if(StringUtils.isNotBlank(reportViewAction.getToolbarPrintChilds())){
				dataMode.put("toolbarPrintChilds", reportViewAction.getToolbarPrintChilds());
			}
			if(StringUtils.isNotBlank(reportViewAction.getToolbarExportChilds())){
				dataMode.put("toolbarExportChilds", reportViewAction.getToolbarExportChilds());
			}
			if(StringUtils.isNotBlank(reportViewAction.getToolbarOtherChilds())){
				dataMode.put("toolbarOtherChilds", reportViewAction.getToolbarOtherChilds());
			}
			if(StringUtils.isNotBlank(reportViewAction.getToolbarPath())){
				dataMode.put("toolbarPath", reportViewAction.getToolbarPath());
			}
			
		}
		
		if("true".equals(reportViewAction.getShowFloatToolbar())){
			dataMode.put("showFloatToolbar", "true");
		}else{
			dataMode.put("showFloatToolbar", "false");
		}
		
		if(StringUtils.equals(reportViewAction.getScenePageView(), "true") ){
			dataMode.put("scenePageView", "true");
		}else{
			dataMode.put("scenePageView", "false");
		}
		
		if(StringUtils.equals(reportViewAction.getSceneMode(), "true") ){
			dataMode.put("sceneMode", "true");
		}else{
			dataMode.put("sceneMode", "false");
		}
		
		// For link requests the parameter panel is off unless "true" or "1" is passed. For other
		// requests it is on unless "false" or "0" is passed.
		if(StringUtils.equals(reportViewAction.getIsLink(), "true") || StringUtils.equals(reportViewAction.getIsLink(), "1")){
			if(StringUtils.equals(reportViewAction.getShowParamPanel(), "true") || StringUtils.equals(reportViewAction.getShowParamPanel(), "1"))
				dataMode.put("showParamPanel", "true");
			else
				dataMode.put("showParamPanel", "false");
			
		}else{
			if(StringUtils.equals(reportViewAction.getShowParamPanel(), "false") || StringUtils.equals(reportViewAction.getShowParamPanel(), "0"))
				dataMode.put("showParamPanel", "false");
			else	
				dataMode.put("showParamPanel", "true");
		}

		// Filtering stays on unless the request passes exactly "false".
		if(StringUtils.equals(reportViewAction.getFilterExsitParams(),"false")){
			dataMode.put("filterExsitParams", "false");
		}else{
			dataMode.put("filterExsitParams", "true");
		}
		
		// From here on, defaults are applied only to keys still absent, so values set earlier in
		// view or already in the map are kept.
		if(dataMode.get("ReportWriteable") == null)
			dataMode.put("ReportWriteable", "false");
		
		if(bReportWriteable){
			if(dataMode.get("displayPaper") == null)
				dataMode.put("displayPaper", "false");
			if(dataMode.get("displaySubmitInfo") == null)
				dataMode.put("displaySubmitInfo", "true");
		}
		
		if(dataMode.get("useApplyPlusMode") == null)
			dataMode.put("useApplyPlusMode", StringUtils.isBlank(reportViewAction.getUseApplyPlusMode())?"false":reportViewAction.getUseApplyPlusMode());
		
		if(dataMode.get("isLink") == null){
			if("true".equals(reportViewAction.getIsLink()))
				dataMode.put("isLink", "true");
			else
				dataMode.put("isLink", "false");
		}
		
		if(dataMode.get("monitorModelWindow")==null){
			if("true".equals(reportViewAction.getMonitorModelWindow()))
				dataMode.put("monitorModelWindow", "true");
			else
				dataMode.put("monitorModelWindow", "false");
		}
		
		if(dataMode.get("showModalDialog") == null){
			if("true".equals(reportViewAction.getShowModalDialog()))
				dataMode.put("showModalDialog", "true");
			else           
				dataMode.put("showModalDialog", "false");
		}
	
		if(dataMode.get("variants") == null)
			dataMode.put("variants", StringUtils.isBlank(reportViewAction.getVariants())?"":reportViewAction.getVariants());
			
		// This covers the branches where no volume was found and erPanelCss was never set.
		if(dataMode.get("erPanelCss") == null)
			dataMode.put("erPanelCss", "er-panel");
		
		if(dataMode.get("erParamCss") == null)
			dataMode.put("erParamCss", "er-params");
		
		if(dataMode.get("paramsAreaAutoHide") == null)
			dataMode.put("paramsAreaAutoHide", "false");
		
		// Client dimensions default to "0" when the request gives none.
		if(dataMode.get("clientWidth") == null)
			dataMode.put("clientWidth", StringUtils.isBlank(reportViewAction.getClientWidth())?"0":reportViewAction.getClientWidth());
		
		if(dataMode.get("clientHeight") == null)
			dataMode.put("clientHeight", StringUtils.isBlank(reportViewAction.getClientHeight())?"0":reportViewAction.getClientHeight());
		
		// The model is complete at this point; processing writes the rendered page straight to
		// out.
		if(null!=template){
			template.process(dataMode, out);
		}
		
		return true;
	}
	
}
