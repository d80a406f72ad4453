/*
 * Renders a scene report page. It first checks that authorization info exists and that the
 * licensed version supports the scene report feature. It then fills the action's data model with
 * display flags, asks the DN service for the scene's tabs, and processes the sceneShow.ftl
 * FreeMarker template into the writer. Flags come from request-bound values on the ReportWork
 * action, with volume configuration and fixed defaults as fallbacks. Each failure writes an error
 * through ErrorAction and returns false; true is returned only on the rendering path.
 */
package com.valrerio.hrservlet.web.ipml;

import com.valrerio.auth.AuthConfig;
import com.valrerio.auth.VersionConfig;
import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.Browser;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.utils.Tools;
import com.valrerio.hrservlet.web.operate.ErrorAction;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SceneRequest;
import com.valrerio.knowledge.response.SceneResponse;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import com.valrerio.knowledge.Const;

public class SenceViewImpl extends ReportViewBase {
	/**
	 * Returns false when authorization is missing, when the version lacks the scene report
	 * feature, or when the service reports an error. The data model filled here is the same map
	 * passed to ErrorAction and to the template.
	 */
	public boolean view(HttpServletRequest request,
			HttpServletResponse response, PrintWriter out,
			ReportWork reportViewAction) throws Exception {
		// Encodings are set before any parameter is read, because the Servlet API ignores a
		// request encoding set after reading.
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");

		AuthConfig authInfo = reportViewAction.getAuthInfo();
		if (null == authInfo) {
			ErrorAction.sendErrorMsg("未获取到授权信息.", reportViewAction.getDataMode(),
					response);
			return false;
		}
		/** 判断是否支持组件的功能 start */
		if (!VersionConfig.getInstance().isSupportFun(
				"FUN_SCENEREPORT", authInfo)) {
			ErrorAction
					.sendErrorMsg("报表执行失败！失败原因：目前版本不支持场景报表，请升级该功能支持的相应版本！", reportViewAction
							.getDataMode(), response);
			return false;
		}
		/** 判断是否支持组件的功能 end */

		if (StringUtils.isBlank(reportViewAction.getFileNames())
				&& StringUtils.isNotBlank(reportViewAction.getFileName())) {
			reportViewAction.setFileNames(reportViewAction.getFileName());
		}

		Map<String, Object> dataModel = reportViewAction.getDataMode();
		DNService service = null;
		service = DNServerContext.getDnService();

		/** 判断是否移动客户端 */
		boolean bMobileClient = isMobileClient(request);

		// 设置传递到前端的动态变量值
		dataModel.put("fileNames", reportViewAction.getFileNames());
		dataModel.put("targetVolume", reportViewAction.getTargetVolume());
		if (StringUtils.isNotBlank(reportViewAction.getShowToTopWindow())) {
			dataModel.put("showToTopWindow", reportViewAction
					.getShowToTopWindow());
		}
		dataModel.put("reportReadOnly", reportViewAction.getReportReadOnly());

		// Auto-hide of the parameter area is decided only when a volume is found; otherwise the
		// key stays unset. Mobile clients always hide it. Desktop clients use the request value
		// first, then the volume's rptParamsAreaAutoHide config (default false), then false.
		Volume volume = reportViewAction.findVolume();
		if (null != volume) {
			// 是否首次加载即自动隐藏参数面板区域
			if (bMobileClient) {
				// 移动端始终自动隐藏
				dataModel.put("paramsAreaAutoHide", "true");
			} else {
				// 首先获取请求参数
				if (StringUtils
						.isNotBlank(reportViewAction.getParamsAreaAutoHide())) {
					String paramsAreaAutoHide = reportViewAction
							.getParamsAreaAutoHide().trim();
					if (!"true".endsWith(paramsAreaAutoHide)) {
						paramsAreaAutoHide = "false";
					}
					dataModel.put("paramsAreaAutoHide", paramsAreaAutoHide);
				} else {
					// 如果未传递则获取系统参数ER
					String DN_ParamsAreaAutoHide = volume.fetchConfig(
							"rptParamsAreaAutoHide", "false");
					if (StringUtils.isNotBlank(DN_ParamsAreaAutoHide)) {
						dataModel.put("paramsAreaAutoHide",
								DN_ParamsAreaAutoHide);
					} else {
						dataModel.put("paramsAreaAutoHide", "false");
					}
				}
			}
		}
		/** 是否显示参数区域 */
		if (StringUtils.isBlank(reportViewAction.getShowParamPanel())) {
			dataModel.put("showParamPanel", "true");
		} else {
			if (StringUtils.equals("true", reportViewAction.getShowParamPanel())
					|| StringUtils.equals("1", reportViewAction
							.getShowParamPanel())) {
				dataModel.put("showParamPanel", "true");
			} else {
				dataModel.put("showParamPanel", "false");
			}
		}

		/** 是否需要调试模式 */
		FileProperty file = reportViewAction.getFileproperty();
		// The file's debug parameter drives both the action's debug mode and the template's debug
		// key. Blank becomes 0, and any other value, such as 1, turns debug on. Without a file,
		// debug is off.
		if (file != null) {
			String debug = file.findParamVaue("debug");
			if (StringUtils.isBlank(debug)) {
				debug = "0";
			}
			if ("0".equals(debug)) {
				reportViewAction.setDebugMode(false);
			} else {
				reportViewAction.setDebugMode(true);
			}
			dataModel.put("debug", debug);
		} else {
			dataModel.put("debug", "0");
			reportViewAction.setDebugMode(false);
		}

		// 设定Header
		Header header = DNServerContext.getHeader(reportViewAction.getAuthId(),
				reportViewAction.getTargetVolume());

		// 设置站点对象给前端
		dataModel.put("sysVal", buidVar(reportViewAction));
		SceneRequest sceneRequest = new SceneRequest();
		// fileNames is preferred; fileName is used only when fileNames is blank.
		if (StringUtils.isNotBlank(reportViewAction.getFileNames())) {
			sceneRequest.setFileNames(reportViewAction.getFileNames());
		} else {
			sceneRequest.setFileNames(reportViewAction.getFileName());
		}
		// Only a non-blank directMakeReport is passed on; Boolean.parseBoolean gives true only for
		// true in any letter case.
		if (StringUtils.isNotBlank(reportViewAction.getDirectMakeReport())) {
			sceneRequest.setDirectMakeReport(Boolean
					.parseBoolean(reportViewAction.getDirectMakeReport()));
		}

		// The tabs are fetched with a header built from the auth id and target volume. Any error
		// type other than no-error sends the service's error info instead of rendering.
		SceneResponse sceneResponse = service.getSceneTabs(header, sceneRequest);
		if (sceneResponse.getError().getErrorType() == Const.ERRORTYPE_NOERROR) {	
			dataModel.put("releaseVersion", "6_4_0_2017061201");
			
			// HTML5 is enabled for mobile clients, for IE11, for non-IE browsers and for IE above
			// version 8. IE11 is detected by trident plus rv in the user agent, because its UA
			// lacks MSIE. For example, an IE version string 8.0 gives intValue 8 and disables
			// HTML5.
			if (!bMobileClient) {
				String sUserAgent = StringUtils.defaultString(request.getHeader("User-Agent")); // 获取客户端浏览器及其版本号
				/***
				 * 注： IE11的UA中没有了MSIE字符串， 改为了". NET CLR” 和 “trident”字符串，
				 * 所以当浏览器中出现“trident” 可直接判定为IE11，Mozilla/5.0 (Windows NT 6.3; WOW64; Trident/7.0; rv:11.0)
				 * 
				 */
				if ((sUserAgent.toLowerCase().indexOf("trident") > -1)
						&& (sUserAgent.indexOf("rv") > -1)) {
					// IE11浏览器
					dataModel.put("isIE11", "true");
					dataModel.put("enableHtml5", "true");
				} else {
					// 微软原有的IE浏览器情况
					Browser browser = Tools.gainBrowser(sUserAgent);
					if (browser != null && "IE".equals(browser.getName())) {
						// A version string that is not numeric throws NumberFormatException out of
						// view.
						Double dbVersion = new Double(Double
								.parseDouble(browser.getVersion()));
						dataModel.put("isIE11", "false");
						if (dbVersion.intValue() > 8) {
							dataModel.put("enableHtml5", "true");
						} else {
							dataModel.put("enableHtml5", "false");
						}
					} else {
						dataModel.put("isIE11", "false");
						dataModel.put("enableHtml5", "true");
					}
				}
			}else{
				dataModel.put("isIE11", "false");
				dataModel.put("enableHtml5", "true");
			}
			
			// 默认开启内置压缩
			boolean ER_Sys_UseMinRes = true;
			// 若是Debug模式，客户端禁用组件压缩
			if (SysConfig.debugMode || reportViewAction.isDebugMode()) {
				ER_Sys_UseMinRes = false;
			}

			Template template = null;
			if (!ER_Sys_UseMinRes) {
				dataModel.put("ER_Sys_UseMinRes", "0");
			} else {
				dataModel.put("ER_Sys_UseMinRes", "1");
			}
			template = ConfigurationUtil.getTemplate(
					"com/valrerio/hrservlet/templates/ftl", "/sceneShow.ftl");
			dataModel.put("tabs", sceneResponse.getTabs());
			// An alias supplied with the request takes precedence over the scene's own alias.
			if(StringUtils.isBlank(reportViewAction.getFileAlias())){
				reportViewAction.setFileAlias(sceneResponse.getAlias());
			}
			dataModel.put("alias", reportViewAction.getFileAlias());
			// mobileClient, clientWidth and clientHeight are filled only when absent from the
			// model, so values placed earlier are kept; blank sizes become 0.
			if (dataModel.get("mobileClient") == null) {
				dataModel.put("mobileClient", reportViewAction
						.getMobileClient());
			}
			if (dataModel.get("clientWidth") == null) {
				dataModel.put("clientWidth", StringUtils.isBlank(reportViewAction.getClientWidth()) ? "0": reportViewAction.getClientWidth());
			}
			if (dataModel.get("clientHeight") == null) {
				dataModel.put("clientHeight", StringUtils.isBlank(reportViewAction.getClientHeight()) ? "0" : reportViewAction.getClientHeight());
			}
			// When no template is returned, nothing is rendered but true is still returned.
			if (null != template)
				template.process(dataModel, out);

			return true;
		} else {
			ErrorAction.sendErrorMsg(sceneResponse.getError().getErrorInfo(),
					reportViewAction.getDataMode(), response);
			return false;
		}
	}
}
