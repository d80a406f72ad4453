/*
 * Servlet that asks the server to rebuild the stored database structure information for one
 * connection in a volume, by sending a dbStructs request carrying forceRefresh=true. The caller's
 * auth id comes from the authId parameter or the session, and without one a JSON error is
 * returned. The reply is a success in JSON or a small XML document, depending on resultType, or an
 * error result carrying the service's message or a localized fallback.
 */
package com.valrerio.dnserver.http.dbConn;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DbStructsRequest;
import com.valrerio.knowledge.response.DbStructsResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class DBInfoRefresh extends HttpServlet{

	private static final long serialVersionUID = 1754602699843503681L;
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	
	@Override
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		
		// Left to HttpServlet's default, so only POST performs a refresh.
		super.doGet(req, resp);
		
	}
	
	@Override
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response) throws ServletException, IOException {
		
		response.setContentType("text-html;charset=utf-8");
		PrintWriter out = response.getWriter();
		
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType))
			resultType = "xml";

		/** 判断是否需要重新登录 */
		HttpSession session = request.getSession();
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId))
			authId = HttpSessionManage.getInstance().getAuthId(session);

		if (StringUtils.isBlank(authId)) {
			out = response.getWriter();
			// This early error is always JSON, whatever resultType says.
			out.println(DNHttpResponse.errorJson(res.getString("DNSERVER_2041")));
			out.flush();
			out.close();
			return;
		}
		
		/**卷名*/
		String volumeName = request.getParameter("volumeName");
		/**数据库连接名*/
		String connectionName = request.getParameter("connName");
		
		if (StringUtils.isNotBlank(volumeName)) {
			volumeName = URLDecoder.decode(volumeName, "utf-8");
		}
		
		boolean success = false;
		String errorMsg = null;
		
		DbStructsResponse responseDb = null;
		try {
			/**Header**/
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(volumeName);
			
			/**DbStructsRequest*/
			DbStructsRequest requestDb = new DbStructsRequest();
			requestDb.setConnectionName(connectionName);
			// The only extra parameter sent is forceRefresh with the value true.
			requestDb.setExtraParams(new DNParameter[] {new DNParameter("forceRefresh", "true")});
			responseDb = DNServer.getService().dbStructs(header, requestDb);
			
			// Success requires a non-null response whose non-null error object has not errored; a
			// null response or a null error object leaves success false with no message, so the
			// 2040 fallback is printed.
			if(null != responseDb && null != responseDb.getError()) {
				if(responseDb.getError().hasErrored()){
					errorMsg = responseDb.getError().getErrorInfo();
				} else{
					success = true;
				}
			}
		} catch(Exception e) {
			// Any exception is replaced by the localized 2039 message, and its own details are not
			// reported.
			errorMsg = res.getString("DNSERVER_2039");
		}
		
		
		if (!success) {
			if (StringUtils.isBlank(errorMsg))
				errorMsg = res.getString("DNSERVER_2040");
			out.println(DNHttpResponse.errorResult(errorMsg, resultType));
		} else {
			// resultType is compared ignoring case, and any value other than json, including the
			// xml default, gets the hand-written XML document.
			if (resultType.equalsIgnoreCase("json")) {
				out.println(DNHttpResponse.successJson());
			} else {
				out.println("<?xml version='1.0' encoding='UTF-8'?>");
				out.println("<Response>");
				out.println("<Success>true</Success>");
				out.println("</Response>");
			}
		}
		out.flush();
		out.close();
	}
	

}
