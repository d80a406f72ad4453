/*
 * Builds the FreeMarker data model for an editable report page and renders it to the response
 * writer. The single method reads request-driven settings from the ReportWork action, falls back
 * to parameters stored on the report file and then to configuration on its volume, and stores
 * string flags in the action's shared data model map. Shortcut files are resolved to their target.
 * When no file property exists, a plain "htm" page is accepted and anything else gets an error
 * page and a false return. User-Agent checks set the IE11 and HTML5 flags, then absent keys get
 * defaults before the reportShow.ftl template is processed.
 */
package com.valrerio.hrservlet.web.ipml;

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

/**
 * Report view handler for the write (editable) mode; every value it hands to the template is put
 * into the map from ReportWork.getDataMode rather than returned.
 */
public class ReportWriteImpl extends ReportViewBase {

    /**
     * Returns true after rendering, or false after ErrorAction.sendErrorMsg has already written an
     * error page, so a caller must not render anything else on false; parse and template errors
     * leave through the throws clause.
     */
    public boolean view(HttpServletRequest request, HttpServletResponse response, PrintWriter out, ReportWork reportViewAction) throws Exception {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        boolean bReportWriteable = true;
        boolean bReportReadOnly = false;
        // This map is owned by the action and may already hold keys, which is why the default
        // block near the end only fills keys that are still absent.
        Map<String, Object> data_model = reportViewAction.getDataMode();
        // ====判断访问端=是否手机模式==
        boolean bMobileClient = isMobileClient(request);
        // Forcing displayPaper to "false" here means a mobile client always ends up with
        // displayPaper "false", because the later check reads this same action value.
        if (bMobileClient) {
            reportViewAction.setDisplayPaper("false");
        }

        data_model.put("releaseVersion", "6_4_0_2017061201");// 系统版本号
        data_model.put("targetVolume", reportViewAction.getTargetVolume());// targetVolume
        
        // Only the exact string "true" makes the page read-only; null, "1" or "TRUE" leave it
        // editable.
        if ("true".equals(reportViewAction.getReportReadOnly()))
            bReportReadOnly = true;
        if (StringUtils.isNotBlank(reportViewAction.getAutoRefreshParent())) {
            data_model.put("autoRefreshParent", reportViewAction.getAutoRefreshParent());
        }
        if (StringUtils.isNotBlank(reportViewAction.getAutoRefreshRow())) {
            data_model.put("autoRefreshRow", reportViewAction.getAutoRefreshRow());
        }
        if (StringUtils.isNotBlank(reportViewAction.getShowToTopWindow())) {
            data_model.put("showToTopWindow", reportViewAction.getShowToTopWindow());
        }
        // -------------------------------------------------统一处理多种类型的文件
        // 获取报表文件类型
        boolean hideToolbar = false;
        String toolbarStyle = null;
        String toolbarString = null;
        FileProperty file = reportViewAction.getFileproperty();
        if (file != null) {
            // A shortcut is followed only when getShortcut yields exactly one target; with zero or
            // several targets the shortcut's own file property is used for everything below.
            if (file.getFileTypeName().equals("lnk")) {
                Shortcut[] cutobjlist = reportViewAction.getShortcut(file);
                if (cutobjlist != null && cutobjlist.length == 1) {
                    Shortcut cutobj = cutobjlist[0];
                    String name = cutobj.getTargetName();
                    reportViewAction.setFileName(name); // 重设文件名称
                    data_model.put("fileName", name);
                    file = reportViewAction.findFileProperty();// 重新获取
                    // A shortcut whose target can't be loaded stops here with an error page, so
                    // nothing after this point ever sees a null file.
                    if (file == null) {
                        ErrorAction.sendErrorMsg("获取报表属性失败:" + reportViewAction.getFileName(), data_model, response);
                        return false;
                    }
                }
            }
            data_model.put("fileName", file.getName());
            data_model.put("sysVal", buidVar(reportViewAction));// 链接到系统变量值
            // 是否隐藏工具栏按钮
            String hideToolbarValue = reportViewAction.getHideToolbar();
            // The request value wins; the file's own hideToolbar parameter is read only when the
            // request gave a blank value.
            if (StringUtils.isBlank(hideToolbarValue)) {
                hideToolbarValue = file.findParamVaue("hideToolbar");
            }
            // Only "1" or "true" hide the toolbar; for example "yes", "0" or null all keep it
            // visible.
            if ("1".equals(hideToolbarValue) || "true".equals(hideToolbarValue)) {
                hideToolbar = true;
            } else {
                hideToolbar = false;
            }
            // 是否显示字符串按钮
            if (!hideToolbar) {
                // 工具栏按钮样式
                toolbarStyle = reportViewAction.getToolbarStyle();
                if (StringUtils.isBlank(toolbarStyle)) {
                    toolbarStyle = file.findParamVaue("toolbarStyle");
                }
                toolbarString = reportViewAction.getToolbarString();
                if (StringUtils.isBlank(toolbarString)) {
                    toolbarString = file.findParamVaue("toolbarString");
                }
            }
            // 获取翻页参数
            if (!StringUtils.isBlank(reportViewAction.getPagerows())){
                data_model.put("pageRows", reportViewAction.getPagerows());
            }
            if (StringUtils.isNotBlank(file.getDescription())) {
                String desc = file.getDescription();
                if (StringUtils.isNotBlank(desc)) {
                    // CRLF is replaced before bare LF so the second pass can't leave a stray
                    // carriage return; "a\r\nb" becomes the six characters a, backslash, r,
                    // backslash, n, b, which can sit inside a script string literal in the
                    // template.
                    desc = desc.replaceAll("\r\n", "\\\\r\\\\n");
                    desc = desc.replaceAll("\n", "\\\\r\\\\n");
                }
                data_model.put("description", desc);
            } else {
                data_model.put("description", "");
            }

            // 根据报表模板，获取个性化参数
            Volume volume = reportViewAction.findVolume();
            // Without a volume none of these keys are set here, and the default block later
            // supplies displaySubmitInfo "true", erPanelCss "er-panel", erParamCss "er-params" and
            // paramsAreaAutoHide "false".
            if (null != volume) {
                // -----------------------------显示提交成功以及提交不成功信息配置
                // 先获取request中是否包含了键值 isDisplaySubmitInfo
                if (StringUtils.isNotBlank(reportViewAction.getDisplaySubmitInfo())) {
                    data_model.put("displaySubmitInfo", reportViewAction.getDisplaySubmitInfo());
                } else {
                    // 获取配置参数isDisplaySubmitInfo的值。如果未配置则返回默认值true
                    String isDisplaySubmitInfo = volume.fetchConfig("isDisplaySubmitInfo", "true");
                    if (StringUtils.isNotBlank(isDisplaySubmitInfo)) {
                        data_model.put("displaySubmitInfo", isDisplaySubmitInfo);
                    } else {
                        data_model.put("displaySubmitInfo", "true");
                    }
                }
                // 特殊定制报表背景色
                String rptBackground = volume.fetchConfig("rptBackground", "er-panel");// 获取报表背景参数rptBackground的值，如果未配置默认为er-panel
                if (StringUtils.isNotBlank(rptBackground)) {
                    data_model.put("erPanelCss", rptBackground);
                } else {
                    data_model.put("erPanelCss", "er-panel");// 没有配置该参数，默认为er-panel
                }
                // 特殊定制报表参数背景色
                String rptParamBg = volume.fetchConfig("rptParamBg", "er-params");
                if (StringUtils.isNotBlank(rptParamBg)) {
                    data_model.put("erParamCss", rptParamBg);
                }
                // 特殊定制报表参数区是否自动隐藏
                if (bMobileClient) {
                    data_model.put("paramsAreaAutoHide", "true");
                } else {
                    if (StringUtils.isNotBlank(reportViewAction.getParamsAreaAutoHide())) {
                        String paramsAreaAutoHide = reportViewAction.getParamsAreaAutoHide().trim();
                        if (!"true".endsWith(paramsAreaAutoHide)) {
                            paramsAreaAutoHide = "false";
                        }
                        data_model.put("paramsAreaAutoHide", paramsAreaAutoHide);
                    } else {
                        // Used only when the request gave no value; a blank configured value falls
                        // back to "false".
                        String DN_ParamsAreaAutoHide = volume.fetchConfig("rptParamsAreaAutoHide", "false");
                        if (StringUtils.isNotBlank(DN_ParamsAreaAutoHide)) {
                            data_model.put("paramsAreaAutoHide", DN_ParamsAreaAutoHide);
                        } else {
                            data_model.put("paramsAreaAutoHide", "false");
                        }
                    }
                }
            }
            // 是否直接制作报表
            String directMakeReport = reportViewAction.getDirectMakeReport();
            // As with the toolbar flags, the request value overrides the file parameter, and only
            // "true" or "1" turn direct making on; null or any other text gives "false".
            if (StringUtils.isBlank(directMakeReport)) {
                directMakeReport = file.findParamVaue("directMakeReport");
            }
            if (StringUtils.equals(directMakeReport, "true") || StringUtils.equals(directMakeReport, "1")) {
                data_model.put("directMakeReport", "true");
            } else {
                data_model.put("directMakeReport", "false");
            }
            // 获取调试参数
            String debug = file.findParamVaue("debug");
            if (StringUtils.isBlank(debug)) {
                debug = "0";
            } else {
                // Any value ending in "1", such as "1", switches the action into debug mode, which
                // later forces ER_Sys_UseMinRes to "0"; the raw string is what goes into the
                // model.
                if (debug.endsWith("1")) {
                    reportViewAction.setDebugMode(true);
                }
            }
            data_model.put("debug", debug);
            
            // 是否获取Excel报表配置
            String reportType = file.findParamVaue("ExcelReportType");
            // A blank ExcelReportType is stored as "0", so the template always receives a non-null
            // reportType for file-based reports.
            if (StringUtils.isBlank(reportType)) {
                reportType = "0";
            }
            data_model.put("reportType", reportType);
            // 读取线程查询模式参数（结果未使用）
            file.findParamVaue("jetQueryMode");
            // 表示报表
            data_model.put("fileType", 1);
			// 没有配置默认获取
			if (StringUtils.isNotBlank(reportViewAction.getIsLink()) && "true".equals(reportViewAction.getIsLink())) {
				if (StringUtils.isNotBlank(reportViewAction.getDisplayVarNames())) {
					data_model.put("hasParams", "true");
				} else {
					data_model.put("hasParams", "false");
				}
			}else{
				String hasParams = file.findParamVaue("hasParam");
				if (StringUtils.isBlank(hasParams)){
					data_model.put("hasParams", "true");
				}else{
					hasParams = hasParams.trim();
					data_model.put("hasParams", StringUtils.equals(hasParams, "0")?"false":"true");
				}
			}
            
            // 表示可编辑
            data_model.put("ReportWriteable", bReportWriteable ? "true" : "false");
            // 表示只读
            data_model.put("ReportReadOnly", bReportReadOnly ? "true" : "false");
            // A request alias overrides the alias stored on the file.
            if (StringUtils.isNotBlank(reportViewAction.getFileAlias())) {
                data_model.put("fileAlias", reportViewAction.getFileAlias());
            } else {
                data_model.put("fileAlias", file.getAlias());
            }
        } else {
            // With no file property, only a fileType of exactly "htm" is served; a blank or any
            // other type produces the same error page and a false return.
            if (StringUtils.isBlank(reportViewAction.getFileType())) {
                ErrorAction.sendErrorMsg("获取报表属性失败:" + reportViewAction.getFileName(), data_model, response);
                return false;
            } else {
                if (!reportViewAction.getFileType().equals("htm")) {
                    ErrorAction.sendErrorMsg("获取报表属性失败:" + reportViewAction.getFileName(), data_model, response);
                    return false;
                }
                data_model.put("fileName", reportViewAction.getFileName());
                // An htm page is shown as type 9 with parameters, editing, large queries and debug
                // all switched off.
                data_model.put("fileType", 9);
                data_model.put("fileAlias", reportViewAction.getFileAlias());
                data_model.put("hasParams", "false");
                data_model.put("ReportWriteable", "false");
                data_model.put("largeQueryMode", "false");
                data_model.put("debug", "false");
                // 根据报表模板，获取个性化参数
                Volume volume = reportViewAction.findVolume();
                // Only the panel background is customised for htm pages; the other volume settings
                // are left to the default block.
                if (null != volume) {
                    // 特殊定制报表背景色
                    String rptBackground = volume.fetchConfig("rptBackground", "er-panel");// 获取报表背景参数rptBackground的值，如果未配置默认为er-panel
                    if (StringUtils.isNotBlank(rptBackground)) {
                        data_model.put("erPanelCss", rptBackground);
                    } else {
                        data_model.put("erPanelCss", "er-panel");// 没有配置该参数，默认为er-panel
                    }
                }
            }
        }
        // 是否显示pager参数
        if (StringUtils.isNotBlank(reportViewAction.getDisplayPaper())) {
            data_model.put("displayPaper", reportViewAction.getDisplayPaper());
        } else {
            data_model.put("displayPaper", "false");
        }
        // The mode string mirrors the writable flag: "1" for writable, "0" otherwise.
        if (bReportWriteable) {
            data_model.put("mode", "1");
        } else {
            data_model.put("mode", "0");
        }
        // -------------------------------------------------(1)参数配置完毕:准备显示模板，根据访问端不同获取不同模板：web模式、手机模式
        Template template = null;
        // The mobileClient flag lets the same reportShow.ftl template choose its layout.
        if (bMobileClient) {
            data_model.put("mobileClient", "true");// 表示手机模式
            // 控制报表是否需要采用最简资源文件
            if (SysConfig.debugMode || reportViewAction.isDebugMode()) {
                data_model.put("ER_Sys_UseMinRes", "0");
            } else {
                data_model.put("ER_Sys_UseMinRes", "1");
            }
            template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl", "/reportShow.ftl");
        } else {
            data_model.put("mobileClient", "false");// 表示web模式
            // 控制报表是否需要采用最简资源文件
            if (SysConfig.debugMode || reportViewAction.isDebugMode()) {
                data_model.put("ER_Sys_UseMinRes", "0");
            } else {
                data_model.put("ER_Sys_UseMinRes", "1");
            }
            template = ConfigurationUtil.getTemplate("com/valrerio/hrservlet/templates/ftl", "/reportShow.ftl");
        }
        // ----------------------------------------判断开启可编辑并且不支持html5的浏览器，给提示，gainBrowser
        // 判断是否IE浏览器 是否iPad浏览器
        if (StringUtils.isBlank(reportViewAction.getIsPad())) {
            data_model.put("isPad", "false");// 不是IPad模式
        } else {
            data_model.put("isPad", reportViewAction.getIsPad());// 是IPad模式
        }
        // Http Header 中User-Agent 的标识是 Mozilla/4.0
        // (compatible; MSIE 7.0b; Windows NT 5.0; .NET CLR 1.1.4322)', 这个是IE7+

        // IE 版本号
        double iExploreVersion = 0.0;
        // 为IE11做兼容
        if (!bMobileClient) {
            // IE11的User-Agent中没有MSIE标识
            // mozilla/5.0 (windows nt 6.3; wow64; trident/7.0; rv:11.0) like gecko
            // 以下方法是先取出rv：11 再获取IE
            String sUserAgent = StringUtils.defaultString(request.getHeader("User-Agent"));
            // "trident" is matched case-insensitively but "rv" is matched on the original header;
            // a header containing "Trident/7.0; rv:11.0" takes this branch and enables HTML5
            // without any version parsing.
            if (sUserAgent.toLowerCase().indexOf("trident") > -1 && sUserAgent.indexOf("rv") > -1) {
                data_model.put("isIE11", "true");
                data_model.put("enableHtml5", "true");
            } else {
                // 获取浏览器的类型：IE type: IE
                Browser browser = Tools.gainBrowser(sUserAgent);
                if (browser != null && "IE".equals(browser.getName())) {
                    // A version that isn't numeric makes parseDouble throw NumberFormatException,
                    // which leaves view through its throws clause before the template is rendered.
                    Double dbVersion = new Double(Double.parseDouble(browser.getVersion()));
                    iExploreVersion = dbVersion.doubleValue();
                    data_model.put("isIE11", "false");
                    // The version is truncated before comparing, so 9.0 or 10.5 enable HTML5 while
                    // 8.0 or 7.5 disable it.
                    if (((int) iExploreVersion) > 8) {
                        data_model.put("enableHtml5", "true");
                    } else {
                        data_model.put("enableHtml5", "false");
                    }
                } else {
                    // Browsers that are not recognised as IE, including a null result from
                    // gainBrowser, are treated as HTML5 capable.
                    data_model.put("isIE11", "false");// 不是IE11模式
                    // 如果是其他内核就直接放行
                    data_model.put("enableHtml5", "true");
                }
            }
        } else {
            data_model.put("isIE11", "false");// 默认手机都不是IE11
            data_model.put("enableHtml5", "true");// 暂时放行
        }

        // ----------------------------------------(1)可编辑部分的样式CSS
        // -------------------------------------
        data_model.put("rptParamCss", "er-params");// 报表参数区域样式

        // ------------------------------------------(2)通用按钮-----------------------------------
        if (hideToolbar) {
            data_model.put("hideToolbar", "true");
        } else {
            data_model.put("hideToolbar", "false");
            if (StringUtils.isNotBlank(toolbarString))//工具栏的提示信息
                data_model.put("toolbarString", toolbarString);
            if (StringUtils.isNotBlank(toolbarStyle))//工具栏的风格名字
                data_model.put("toolbarStyle", toolbarStyle);
            if (StringUtils.isNotBlank(reportViewAction.getToolbarPrintChilds())){//定制工具栏打印二级按钮
                data_model.put("toolbarPrintChilds", reportViewAction.getToolbarPrintChilds());
            }
            if (StringUtils.isNotBlank(reportViewAction.getToolbarExportChilds())){//定制工具栏导出二级按钮
                data_model.put("toolbarExportChilds", reportViewAction.getToolbarExportChilds());
            }
            if (StringUtils.isNotBlank(reportViewAction.getToolbarOtherChilds())){//定制工具栏其它二级按钮
                data_model.put("toolbarOtherChilds", reportViewAction.getToolbarOtherChilds());
            }
            if (StringUtils.isNotBlank(reportViewAction.getToolbarPath()))//工具栏配置文件的路径
                data_model.put("toolbarPath", reportViewAction.getToolbarPath());
        }
        if (StringUtils.isNotBlank(reportViewAction.getToolbarPath())){//工具栏配置文件的路径
            data_model.put("toolbarPath", reportViewAction.getToolbarPath());
        }
        // Only the exact string "true" turns on the floating toolbar.
        if ("true".equals(reportViewAction.getShowFloatToolbar()))
            data_model.put("showFloatToolbar", "true");// 是否是浮动按钮工具栏
        else
            data_model.put("showFloatToolbar", "false");

        // ***********************************(3)场景翻页模式****************************************//
        if (StringUtils.equals(reportViewAction.getScenePageView(), "true")) {
            data_model.put("scenePageView", "true");
        } else {
            data_model.put("scenePageView", "false");
        }

        // ***********************************(4)场景模式****************************************//
        if (StringUtils.equals(reportViewAction.getSceneMode(), "true")) {
            data_model.put("sceneMode", "true");
        } else {
            data_model.put("sceneMode", "false");
        }
       //登录填报和查询填报Plus模式
        if(data_model.get("useApplyPlusMode") == null){	
        	data_model.put("useApplyPlusMode", StringUtils.isBlank(reportViewAction.getUseApplyPlusMode()) ? "false":reportViewAction.getUseApplyPlusMode());
        }
        
        //***********************************(7)是否显示查询面板
        //判断是联动页面还是报表页面：联动页面默认不显示，报表页面默认显示
        if (StringUtils.equals(reportViewAction.getIsLink(),"true")||StringUtils.equals(reportViewAction.getIsLink(),"1")){
			if(!StringUtils.equals(reportViewAction.getShowParamPanel(),"true")&&!StringUtils.equals(reportViewAction.getShowParamPanel(),"1")){
				data_model.put("showParamPanel", "false");
			}else{
				data_model.put("showParamPanel", "true");
			}
		}else{
			if (StringUtils.equals(reportViewAction.getShowParamPanel(),"false")
					||StringUtils.equals(reportViewAction.getShowParamPanel(),"0")){
				data_model.put("showParamPanel", "false");
			}else{
				data_model.put("showParamPanel", "true");// 默认显示查询面板
			}
		}
        //***********************************(8)是否显示多余的查询参数
        if (StringUtils.equals(reportViewAction.getFilterExsitParams(), "false")) {
            data_model.put("filterExsitParams", "false");
        } else {
            data_model.put("filterExsitParams", "true");
        }

        // -------------------------------------(4)必须 的值
        // ReportWriteable 必须给默认值false
        if (data_model.get("ReportWriteable") == null) {
            data_model.put("ReportWriteable", "false");
        }
        if (data_model.get("displayPaper") == null) {
            data_model.put("displayPaper", "false");
        }
        if (data_model.get("displaySubmitInfo") == null) {
            data_model.put("displaySubmitInfo", "true");
        }
        if (data_model.get("isLink") == null) {
            if ("true".equals(reportViewAction.getIsLink())) {
                data_model.put("isLink", "true");
            } else {
                data_model.put("isLink", "false");
            }
        }
        if (data_model.get("monitorModelWindow") == null) {
            if ("true".equals(reportViewAction.getMonitorModelWindow())) {
                data_model.put("monitorModelWindow", "true");
            } else {
                data_model.put("monitorModelWindow", "false");
            }
        }
        if (data_model.get("showModalDialog") == null) {
            if ("true".equals(reportViewAction.getShowModalDialog())) {
                data_model.put("showModalDialog", "true");
            } else {
                data_model.put("showModalDialog", "false");
            }
        }

        if (data_model.get("variants") == null) {
            data_model.put("variants", StringUtils.isBlank(reportViewAction.getVariants()) ? "" : reportViewAction.getVariants());
        }

        if (data_model.get("erPanelCss") == null) {
            data_model.put("erPanelCss", "er-panel");
        }
        if (data_model.get("erParamCss") == null) {
            data_model.put("erParamCss", "er-params");
        }

        if (data_model.get("paramsAreaAutoHide") == null) {
            data_model.put("paramsAreaAutoHide", "false");
        }
        if (data_model.get("clientWidth") == null) {
            // Missing client dimensions are sent as "0" rather than left out.
            data_model.put("clientWidth", StringUtils.isBlank(reportViewAction.getClientWidth()) ? "0" : reportViewAction.getClientWidth());
        }
        if (data_model.get("clientHeight") == null) {
            data_model.put("clientHeight", StringUtils.isBlank(reportViewAction.getClientHeight()) ? "0" : reportViewAction.getClientHeight());
        }
        if (data_model.get("DN_AutoClose") == null) {
            data_model.put("DN_AutoClose", StringUtils.isBlank(reportViewAction.getDN_AutoClose()) ? "false" : reportViewAction.getDN_AutoClose());
        }
        if (data_model.get("DN_SubmitVerify") == null) {
            data_model.put("DN_SubmitVerify", StringUtils.isBlank(reportViewAction.getDN_SubmitVerify()) ? "false" : reportViewAction.getDN_SubmitVerify());
        }
        if (data_model.get("DN_AutoRefresh") == null) {
            data_model.put("DN_AutoRefresh", StringUtils.isBlank(reportViewAction.getDN_AutoRefresh()) ? "false" : reportViewAction.getDN_AutoRefresh());
        }
        if (data_model.get("DN_SubmitType") == null) {
            // Unlike the other DN_ flags, the submit type falls back to "0" instead of "false".
            data_model.put("DN_SubmitType", StringUtils.isBlank(reportViewAction.getDN_SubmitType()) ? "0" : reportViewAction.getDN_SubmitType());
        }
        
        // The template writes straight into the supplied PrintWriter; the method returns true
        // whether or not a template was found.
        if (null != template) {
            template.process(data_model, out);// 使用FTL模板
        }
        return true;
    }
}
