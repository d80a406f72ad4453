/*
 * Serves a report's parameter definitions over HTTP. doGet reads the credentials, target volume,
 * report name and options from request parameters, falling back to the session for the auth id. It
 * then builds a Header and an ExecuteReportRequest and asks the DNServer service for the report's
 * parameters. A successful answer is written as JSON or as an XML Response document whose Param
 * children come from buildParamInfo. Any failure is written in the same chosen format as an error
 * message.
 */
package com.valrerio.dnserver.http;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.excel.common.ModelUtil;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.ParamInfo;
import com.valrerio.knowledge.object.ReportJetPara;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.response.GetReportParamsResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

public class GetReportParams extends HttpServlet {
	/**
	 * Shared message bundle; DNSERVER_2039 is the text used when the service call throws, and
	 * DNSERVER_2040 is used when no other message was found.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}

	/**
	 * The doGet method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to get.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		response.setContentType("text/html;charset=UTF-8");
		// Request encoding only affects parameter decoding if set before the first getParameter
		// call, so it must stay ahead of every read below.
		request.setCharacterEncoding("UTF-8");

		// The content type with its charset is set before getWriter, so the writer encodes output
		// as UTF-8.
		PrintWriter out = response.getWriter();
		// 获取授权编号
		String authId = request.getParameter("authId");
		if (StringUtils.isNotBlank(authId)) {
			authId = URLDecoder.decode(authId, "UTF-8");
		} else {
			// Without an explicit authId, the id comes from the session; getSession() creates a
			// new session if none exists.
			HttpSessionManage httpSessionManage = HttpSessionManage.getInstance();
			HttpSession session = request.getSession();
			authId = httpSessionManage.getAuthId(session);
		}
		// 获取目标库标识
		String targetVolume = request.getParameter("targetVolume");
		if (StringUtils.isNotBlank(targetVolume)) {
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		}
		// 获取文件名
		String reportName = request.getParameter("reportName");
		if(StringUtils.isBlank(reportName)) {
			// Either reportName or fileName may name the report; if both are blank, null is passed
			// on as the report content.
			reportName = request.getParameter("fileName");
		}
		// 获取结果类型
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}
		// 扩展参数
		String extParams = request.getParameter("extParams");
		if(StringUtils.isNotBlank(extParams)) {
			extParams = URLDecoder.decode(extParams, "UTF-8");
		}
		
		// 是否需要变异
		String needVariant = request.getParameter("needVariant");
		if (StringUtils.isBlank(needVariant)) {
			// needVariant and onlyStruct stay strings and are forwarded unparsed as extra
			// parameters, defaulting to "false".
			needVariant = "false";
		}
		// 是否只需要取参数定义 并不需要取选项数据(默认需要取)
		String onlyStruct = request.getParameter("onlyStruct");
		if(StringUtils.isBlank(onlyStruct)) {
			onlyStruct = "false";
		}

		// 用于标志是否正确获取参数
		boolean bSuccess = false;
		// 返回失败信息
		String errorMsg = null;
		// 参数数据
		GetReportParamsResponse rptResponse = null;
		try {
			// 申明文件头
			Header header = new Header();
			header.setAuthId(authId); // 授权编号
			header.setTargetVolume(targetVolume); // 目标库标识
			// 申明请求接口类型
			ExecuteReportRequest exeRequest = new ExecuteReportRequest();
			exeRequest.setReportType(1);
													
			// 报表信息
			ReportJetPara rptJetPara = new ReportJetPara();
			rptJetPara.setContentType(2); // 文件名
			rptJetPara.setContent(reportName);
			rptJetPara.setParams(extParams);
			exeRequest.setReportJetPara(rptJetPara);
			// 扩展参数
			exeRequest.setExtraParams(new DNParameter[] { new DNParameter("needVariant", needVariant),
					new DNParameter("onlyStruct", onlyStruct)});

			// 调用接口
			rptResponse = DNServer.getService()
					.getReportParams(header, exeRequest);
			// A null response leaves bSuccess false with errorMsg null, which later becomes the
			// DNSERVER_2040 text. A non-null error counts as failure only when hasErrored() is
			// true.
			if (null != rptResponse) {
				ServerError serverError = rptResponse.getError();
				if (serverError != null && serverError.hasErrored()) {
					errorMsg = serverError.getErrorInfo();
				} else {
					bSuccess = true;
				}
			}
		} catch (Exception e) {
			// The exception itself is dropped; the client only sees the generic call-failure
			// message.
			errorMsg = res.getString("DNSERVER_2039");
		} finally {
		}

		// bSuccess is set only after a non-null rptResponse, so the getParams calls below cannot
		// hit a null response.
		if (bSuccess) {
			if (resultType.equalsIgnoreCase("json")) {
				// 参数
				if (null != rptResponse.getParams()
						&& rptResponse.getParams().length > 0) {
					out.write("{\"success\":true,\"params\":"
							+ ObjectUtil.writeJson(rptResponse.getParams())
							+ "}");
				} else {
					// A null and an empty params array both give "params":[] in JSON.
					out.write("{\"success\":true,\"params\":[]}");
				}
			} else {
				Document document = DocumentHelper.createDocument();
				document.setXMLEncoding("UTF-8");
				// 跟节点
				Element responseElement = document.addElement("Response");

				// 参数
				ParamInfo[] params = rptResponse.getParams();
				// In XML the two cases differ: null params omit the Params element, while an empty
				// array yields an empty Params element.
				if (null != params) {
					// 创建参数节点
					Element paramsEle = responseElement.addElement("Params");
					for (int i = 0; i < params.length; i++) {
						ParamInfo info = params[i];
						paramsEle.add(buildParamInfo(info));
					}
				}

				out.write(document.asXML());
			}
		} else {
			if (StringUtils.isBlank(errorMsg)) {
				errorMsg = res.getString("DNSERVER_2040");
			}
			if (resultType.equalsIgnoreCase("json")) {
				out.println("{\"success\":false,\"msg\":\"" + StringEscapeUtils.escapeJava(errorMsg) + "\"}");
			} else {
				// 创建document
				Document document = DocumentHelper.createDocument();
				document.setXMLEncoding("UTF-8");
				// 跟节点
				Element responseElement = document.addElement("Response");
				// The XML error path prefers the server's own error text whenever its type is not
				// ERRORTYPE_NOERROR, and otherwise uses errorMsg.
				if (rptResponse != null && rptResponse.getError() != null
						&& rptResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
					HttpUtils.addError(responseElement, rptResponse.getError()
							.getErrorInfo());
				} else {
					HttpUtils.addError(responseElement, errorMsg);
				}
				out.write(document.asXML());
			}
		}

		out.flush();
		out.close();

	}

	/**
	 * Builds one detached Param element. Name and the numeric Type text are always present; Title
	 * and Default appear only when not blank.
	 */
	private Element buildParamInfo(ParamInfo info) {
		Element paramEle = DocumentHelper.createElement("Param");
		paramEle.addAttribute("Name", info.getParamName());

		if (StringUtils.isNotBlank(info.getParamTitle()))
			paramEle.addElement("Title").addText(info.getParamTitle());

		paramEle.addElement("Type").addText(info.getParamType() + "");

		if (StringUtils.isNotBlank(info.getDefaultValue()))
			paramEle.addElement("Default").addText(info.getDefaultValue());

		// Only type-5 parameters carrying a tree get a Selection element. Each node-option bit
		// adds one child: 0x01 SelectRoot, 0x02 SelectTrunk, 0x04 SelectLeaf. For example, option
		// 5 (0x01|0x04) yields SelectRoot and SelectLeaf but no SelectTrunk.
		if (5 == info.getParamType() && null != info.getDnTree()) {
			Element paramSelectionEle = DocumentHelper
					.createElement("Selection");
			// MultiSelect is written only when the tree is mutable, so its text is always
			// tranBoolean(true).
			if (info.getDnTree().isMutable())
				paramSelectionEle.addElement("MultiSelect").addText(
						ModelUtil.tranBoolean(info.getDnTree().isMutable()) + "");
			if (0 != (info.getDnTree().getNodeOption() & 0x01))
				paramSelectionEle.addElement("SelectRoot").addText(
						ModelUtil.tranBoolean(true) + "");
			if (0 != (info.getDnTree().getNodeOption() & 0x02))
				paramSelectionEle.addElement("SelectTrunk").addText(
						ModelUtil.tranBoolean(true) + "");
			if (0 != (info.getDnTree().getNodeOption() & 0x04))
				paramSelectionEle.addElement("SelectLeaf").addText(
						ModelUtil.tranBoolean(true) + "");
			paramEle.add(paramSelectionEle);
		}

		// Option is always attached even if it stays empty; each flag child appears only when that
		// flag is true.
		Element paramOptionEle = DocumentHelper.createElement("Option");
		if (info.isEditable())
			paramOptionEle.addElement("Editable").addText(
					ModelUtil.tranBoolean(info.isEditable()) + "");
		if (info.isAllowDisable())
			paramOptionEle.addElement("AllowDisable").addText(
					ModelUtil.tranBoolean(info.isAllowDisable()) + "");
		if (info.isAllowNull())
			paramOptionEle.addElement("AllowNull").addText(
					ModelUtil.tranBoolean(info.isAllowNull()) + "");
		paramEle.add(paramOptionEle);
		return paramEle;
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to
	 * post.
	 * 
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST requests take exactly the same path as GET, reading the same parameters.
		this.doGet(request, response);
	}

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException if an error occurs
	 */
	public void init() throws ServletException {
	}
}
