/*
 * Renders the about page with platform and license details. The auth id and target volume set
 * through the setters build a service header. The DN service's auth info is copied into the data
 * model, and about.ftl is processed into the response writer.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.auth.AuthConfig;
import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.utils.ConfigurationUtil;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetAuthInfoRequest;
import com.valrerio.knowledge.response.GetAuthInfoResponse;

import freemarker.template.Template;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 获取平台信息与产品授权信息
 */
public class AppAccredit extends BaseAction {	
	private String authId; // 授权ID
	private String targetVolume; // 目标知识库

	public void setAuthId(String authId) {
		this.authId = authId;
	}

	public void setTargetVolume(String targetVolume) {
		this.targetVolume = targetVolume;
	}

	/**
	 * @see BaseAction#doAction
	 */
	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		out = response.getWriter();
		response.setCharacterEncoding("UTF-8");
		response.setContentType("text/html");	

		// 设定Model
		Map<String, Object> dataMode = getDataMode();
		// The service and header are looked up for each call; the header carries the auth id and
		// target volume bound before doAction runs.
		DNService dnService = DNServerContext.getDnService();

		Header header = DNServerContext.getHeader(authId, targetVolume);
		GetAuthInfoRequest requestAuth = new GetAuthInfoRequest();
		GetAuthInfoResponse responseAuth = dnService.getAuthInfo(header, requestAuth);
		// When the service returns no response or no auth info, none of these keys are set and the
		// template renders without them.
		if (null != responseAuth && null != responseAuth.getAuthInfo()) {
			AuthConfig authInfo = responseAuth.getAuthInfo();
			if (null != authInfo) {
				// 整体信息
				dataMode.put("trialVersion", authInfo.isTrialVersion() ? "true"	: "false");
				dataMode.put("platformName", authInfo.getPlatformName());
				dataMode.put("platformVersion", authInfo.getPlatformVersion());
				dataMode.put("tradeName", authInfo.getTradeName());
				dataMode.put("systemName", authInfo.getSystemName());
				dataMode.put("systemVersion", authInfo.getSystemVersion());
				dataMode.put("authorizedUser", authInfo.getAuthorizedUser());
				dataMode.put("finalUser", authInfo.getFinalUser());
				// Unlimited licenses show a fixed no-limit label; otherwise the last date is
				// formatted with a Chinese year, month and day pattern.
				if (authInfo.isUnlimitDate()) {
					dataMode.put("lastDate", "不限制");
				} else {
					dataMode.put("lastDate", authInfo.returnFormatedLastDate("yyyy年MM月dd日"));
				}			
			} else {
				dataMode.put("trialVersion", "true");
				dataMode.put("platformName", "易客开发平台");
				dataMode.put("platformVersion", "6.4");
				dataMode.put("tradeName", "数据分析与利用");
				dataMode.put("systemName", "易客开发平台");
				dataMode.put("systemVersion", "6.4");
				dataMode.put("authorizedUser", "示例科技");
				dataMode.put("finalUser", "示例科技");
				dataMode.put("lastDate", "3个月试用期");
			}
		}

		// 设置视图并处理结果
		Template template = ConfigurationUtil.getTemplate(
				"com/valrerio/hrservlet/templates/ftl", "/about.ftl");
		// The writer is flushed but not closed here.
		template.process(dataMode, out);
		out.flush();
	}
}
