package com.valrerio.dnserver.http;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dnserver.DNServerOption;
import com.valrerio.dnserver.TenantOperation;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.dnserver.util.ExtraKnowledgeUtil;
import com.valrerio.knowledge.object.Tenant;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * Servlet returning one tenant definition as JSON or XML; doPost delegates here.
 */
public class GetTenantInfo extends HttpServlet {

	private static final long serialVersionUID = 2707657484988186246L;
	
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		// 获取结果类型
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}

		// Checked before any lookup; until the server is initialized every request gets
		// DNSERVER_2058.
		if (!ExtraKnowledgeUtil.isDNServerInitialized()) {
			out.println(DNHttpResponse.errorResult(
					res.getString("DNSERVER_2058"), resultType));
			return;
		}

		// 获取租户唯一标识
		String identification = request.getParameter("identification");
		// 获取租户ID
		String tenantId = request.getParameter("tenantId");

		// 接口执行是否成功
		boolean success = false;
		// 返回失败信息
		String errorMsg = null;

		Tenant tenant = null;
		try {
			// Single-tenant mode always answers tenant "1" and ignores both request parameters.
			if (!DNServerOption.multTenantMode) {
				tenant = TenantOperation.getTenantById("1");
			} else {
				// identification takes precedence over tenantId; with both blank an empty Tenant
				// is returned and still counts as success.
				if (StringUtils.isBlank(identification)) {
					if (StringUtils.isBlank(tenantId)) {
						tenant = new Tenant();
					} else {
						tenant = TenantOperation.getTenantById(tenantId);
					}
				} else {
					tenant = TenantOperation.getTenantByIdent(identification);
				}
			}
			// A lookup that finds nothing returns null and produces the not-found message.
			if (tenant == null) {
				errorMsg = "未找到租户的定义信息！";
			} else {
				success = true;
			}
		} catch (Exception e) {
			errorMsg = res.getString("DNSERVER_2039");
		} finally {
		}

		if (success) {
			if (resultType.equalsIgnoreCase("json")) {
				out.println(DNHttpResponse.successJson("tenant", tenant));
			} else {
				// The XML reply is assembled by hand so the tenant can sit inside a Response root.
				out.println("<?xml version='1.0' encoding='UTF-8'?>");
				out.println("<Response>");
				// writeXml answers a whole document: its declaration cannot stand inside <Response>.
				out.println(ObjectUtil.writeXml(tenant).replaceFirst("^<\\?xml[^>]*\\?>", ""));
				out.println("</Response>");
			}
		} else {
			if (StringUtils.isBlank(errorMsg)) {
				errorMsg = res.getString("DNSERVER_2040");
			}
			out.println(DNHttpResponse.errorResult(errorMsg, resultType));
		}
		out.flush();
		out.close();
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doGet(request, response);
	}
}
