/*
 * Sends workflow model and task operations to ModelController, choosing the operation from the
 * type parameter, and writes back one text reply. An auth id is required, taken from the parameter
 * or else the session. User and tenant ids come from the session first and from parameters only
 * when the session has none. Each branch either sets result directly or sets nodeName and
 * nodeValue, which buildJSON wraps at the end with the success flag and message. GET, POST and PUT
 * all run this same path.
 */
package com.valrerio.dnserver.http;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.workflow.ModelController;
import com.valrerio.workflow.ServeltResponse;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringUtils;

public class HWorkFlowServlet extends HttpServlet {
	private static final long serialVersionUID = -2377439300750318784L;
	/**
	 * Used only for the re-login error message.
	 */
	protected static ResourceBundle KlRes = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = null;
		HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
		HttpSession session = request.getSession();

		// Unlike targetVolume and formKey, authId is used as sent, without URL decoding.
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = httpSessionManage.getAuthId(session);
		}
		// 重新登录
		if (StringUtils.isBlank(authId)) {
			out = response.getWriter();
			out.println(DNHttpResponse.errorJson(KlRes
					.getString("DNSERVER_2041")));
			out.flush();
			out.close();
			return;
		}

		@SuppressWarnings("unused")
		long startTime = new Date().getTime();

		// modelId is the model id passed to ModelController by the edit, save, delete and deploy
		// branches.
		String filePropertyId = request.getParameter("modelId");
		String type = request.getParameter("type");
		String targetVolume = request.getParameter("targetVolume");
		String taskId = request.getParameter("taskId");

		if (StringUtils.isNotBlank(targetVolume)) {
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		}

		String userId = httpSessionManage.getUserId(session);
		if (StringUtils.isBlank(userId)) {
			userId = request.getParameter("userId");
		}
		String tenantId = httpSessionManage.getTenantId(session);
		if (StringUtils.isBlank(tenantId)) {
			tenantId = request.getParameter("tenantId");
		}
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(targetVolume);

		boolean useNoBuildJSON = false;
		boolean success = true;
		String msg = "";
		String nodeName = "";
		Object nodeValue = null;
		// result stays empty unless a branch fills it; an empty result with nodeName set is built
		// into JSON after the try.
		String result = "";
		ServeltResponse serveltResponse = new ServeltResponse();

		try {
			// A missing or unknown type matches no branch, so result and nodeName stay empty and a
			// blank line is written.
			if ("edit".equals(type)) {
				ObjectNode objectNode = null;
				objectNode = ModelController.getEditorJson(filePropertyId,
						header);
				result = objectNode.toString();
			} else if ("stencilset".equals(type)) {
				result = ModelController.getStencilset();
			}
			else if ("save".equals(type)) {
				nodeName = "returnId";
				// 流
				InputStream stream = request.getInputStream();
				InputStreamReader isr = new InputStreamReader(stream);
				BufferedReader br = new BufferedReader(isr);
				// Only the first line of the body reaches saveModel; anything after the first line
				// break is not read.
				String bodyContext = br.readLine();
				nodeValue = ModelController.saveModel(filePropertyId,
						bodyContext, header);
			} else if ("delete".equals(type)) {
				// delete, claim and unclaim set neither result nor nodeName, so success gives an
				// empty reply and failure gives the errorJson from the catch.
				ModelController.delete(filePropertyId, header);
			}// 部署
			else if ("deploy".equals(type)) {
				nodeName = "modelId";
				nodeValue = ModelController.deploy(filePropertyId, tenantId,
						header);
			}// 启动流程
			else if ("start".equals(type)) {
				nodeName = "processInstanceId";
				String processDefinitionKey = request
						.getParameter("processDefinitionKey");
				String businessKey = request.getParameter("businessKey");
				String instanceName = request.getParameter("instanceName");
				String variablesStr = request.getParameter("variables");
				nodeValue = ModelController.start(processDefinitionKey,
						businessKey, instanceName, userId, variablesStr,
						header, tenantId);
			}// 完成任务
			else if ("complete".equals(type)) {
				String variablesStr = request.getParameter("variables");
				result = ModelController.complete(taskId, variablesStr);
			} else if ("claim".equals(type)) {
				ModelController.claim(taskId, userId);
			} else if ("unclaim".equals(type)) {
				ModelController.unclaim(taskId);
			}// 获取环节表单名称，如果表单名称含有表达式，则尝试解析返回真实表单名称
			else if ("executingExpressins".equals(type)) {
				nodeName = "formKey";
				nodeValue = "";
				if (StringUtils.isNotBlank(request.getParameter("formKey"))) {
					nodeValue = URLDecoder.decode(
							request.getParameter("formKey"), "UTF-8");

				}
				String executionId = request.getParameter("executionId");
				// A formKey containing ${ is resolved as an expression against executionId.
				// Without executionId this branch throws, and the message is reported under
				// nodeName formKey.
				if (StringUtils.isNotBlank(nodeValue.toString())
						&& nodeValue.toString().indexOf("${") >= 0) {
					if (StringUtils.isBlank(executionId)) {
						throw new Exception("含有UEL表达式时,executionId不能为空");
					}
					nodeValue = ModelController.executingExpressins(
							nodeValue.toString(), executionId, taskId);
				}
				// A form key ending in &variants has that text removed, so form1&variants becomes
				// form1.
				if (nodeValue != null
						&& StringUtils.isNotBlank(nodeValue.toString())
						&& nodeValue.toString().endsWith("&variants")) {
					nodeValue = nodeValue.toString().replace("&variants", "");
				}
			} else if ("getUserVarNames".equals(type)) {// 获取变量用户名称
				result = ModelController.searchUserVarNames(header);
			}
		} catch (Exception e) {
			msg = e.getMessage();
			success = false;
			e.printStackTrace();
			// If nodeName was already set when the failure happened, result stays blank and
			// buildJSON reports success false with the message; otherwise errorJson carries the
			// message directly.
			if (StringUtils.isBlank(nodeName)) {
				result = String.valueOf(DNHttpResponse.errorJson(msg));
			}
		}
		@SuppressWarnings("unused")
		long endTime = new Date().getTime();
		if (useNoBuildJSON) {
			result = serveltResponse.noBuildJSON(nodeValue, success, msg);
		}
		// Replies that a branch wrote into result are sent unchanged; only nodeName branches are
		// wrapped here.
		if (StringUtils.isBlank(result) && StringUtils.isNotBlank(nodeName)) {
			result = serveltResponse.buildJSON(success, msg, nodeName,
					nodeValue);
		}
		out = response.getWriter();
		out.println(result);
		out.flush();
		out.close();
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		this.doGet(request, response);
	}

	/**
	 * PUT goes through the same dispatch as GET and POST.
	 */
	@Override
	protected void doPut(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		this.doGet(req, resp);
	}

}
