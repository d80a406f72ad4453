/*
 * Serves the list of user variable names for the caller's auth id, as JSON or XML depending on the
 * resultType parameter. The auth id comes from the request parameter, or else from the session,
 * and without one the request ends at once with an error result. One DNService call supplies the
 * names. A flagged service error, a thrown exception or a missing message each becomes an error
 * result in the requested format.
 */
package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetUserVarsRequest;
import com.valrerio.knowledge.response.GetUserVarsResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 获取用户以及组织变量名称列表
 *
 */
public class GetUserVars extends HttpServlet {
	private static final long serialVersionUID = -4806017496095395605L;
	/**
	 * Shared message bundle; the DNSERVER_2039, 2040 and 2041 keys supply the error texts sent to
	 * the client.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		// Only json, in any letter case, selects JSON output; blank defaults to xml, and any other
		// value is treated as XML.
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}
		String authId = request.getParameter("authId");
		if (StringUtils.isNotBlank(authId)) {
			authId = URLDecoder.decode(authId, "UTF-8");
		}
		// A blank or missing parameter falls back to the auth id kept in the session.
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}
		// success and errorMsg together pick the output; success is set only when the call returns
		// without a flagged error.
		boolean success = false;
		String errorMsg = null;
		GetUserVarsResponse responseUserVarNames = null;
		try {
			GetUserVarsRequest req = new GetUserVarsRequest();
			DNService dnService = new DNService();
			Header header = new Header();
			header.setAuthId(authId);
			responseUserVarNames = dnService.getUserVars(header, req);
			if (responseUserVarNames != null && responseUserVarNames.getError() != null
					&& responseUserVarNames.getError().hasErrored()) {
				errorMsg = responseUserVarNames.getError().getErrorInfo();
			} else {
				success = true;
			}
		} catch (Exception e) {
			errorMsg = res.getString("DNSERVER_2039");
		}
		// Makes sure an error result always carries text, for example when an error is flagged but
		// its info is blank.
		if (!success&&StringUtils.isBlank(errorMsg)) {
			errorMsg = res.getString("DNSERVER_2040");
		}
		if (success) {
			if (resultType.equalsIgnoreCase("json")) {
				out.println(DNHttpResponse.successJson("names",responseUserVarNames.getVars()));
			} else {
				/*
				 * 返回的格式为：
				 * <?xml version='1.0' encoding='UTF-8'?>
				 * <Response>
				 * <Names></Names>
				 * </Response>
				 */
				out.println("<?xml version='1.0' encoding='UTF-8'?>");
				out.println("<Response>");
				// Names is left out when the list is null or empty, which leaves an empty Response
				// element.
				if(null != responseUserVarNames.getVars() 
						&& responseUserVarNames.getVars().size() > 0){
					// The names are written in the list's own toString form inside a single Names
					// element.
					out.println("<Names>" + responseUserVarNames.getVars().toString() + "</Names>");
				}
				out.println("</Response>");
			}
		} else {
			out.println(DNHttpResponse.errorResult(errorMsg, resultType));
		}
		out.flush();
		out.close();
	}

	/**
	 * POST is handled exactly like GET.
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		this.doGet(request, response);
	}
}
