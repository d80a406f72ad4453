package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.ServerError;
import com.valrerio.knowledge.object.DNObjectPath;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.SelectDNObjectsRequest;
import com.valrerio.knowledge.response.SelectDNObjectsResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * Servlet that looks up one file object by name and answers with JSON or XML; doPost delegates
 * here, so GET and POST behave the same.
 */
public class GetFileProperty extends HttpServlet {

	private static final long serialVersionUID = -1379706446351399865L;
	protected static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");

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
		// The content type must be set before getWriter, otherwise the writer keeps the
		// container's default charset.
		response.setContentType("text/html;charset=UTF-8");
		// Only takes effect because no parameter has been read yet.
		request.setCharacterEncoding("UTF-8");

		PrintWriter out = response.getWriter();

		// 获取授权编号
		String authId = request.getParameter("authId");
		// authId is URL-decoded only when supplied; a blank value falls back to the session.
		if (StringUtils.isNotBlank(authId)) {
			authId = URLDecoder.decode(authId, "UTF-8");
		}
		if (StringUtils.isBlank(authId)) {
			// getSession(false) never creates a session, so a caller without one passes null here.
			authId = HttpSessionManage.getInstance().getAuthId(
					request.getSession(false));
		}
		// 获取目标库标识
		String targetVolume = request.getParameter("targetVolume");
		if (StringUtils.isNotBlank(targetVolume)) {
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");
		}
		// 获取文件名
		String fileName = request.getParameter("fileName");
		// 获取结果类型
		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}
		// 是否需要加租户标识
		String needTenantId = request.getParameter("needTenantId");
		// 获取查询模式
		int mode = 0;
		String modeType = request.getParameter("mode");
		if (StringUtils.isBlank(modeType)) {
			modeType = "0";
		}
		// A non-numeric mode throws NumberFormatException here, before the try block and before
		// any output.
		mode = Integer.parseInt(modeType);

		// 返回失败信息
		String errorMsg = null;
		// 接口执行结果
		SelectDNObjectsResponse selResponse = null;
		// 获取到的文件信息
		FileProperty file = null;
		DNObjectPath path = null;
		// Only modes 0 and 1 query the service; any other mode leaves file, path and errorMsg all
		// null.
		if (mode == 0 || mode == 1) {
			try {
				// 申明文件头
				Header header = new Header();
				header.setAuthId(authId); // 授权编号
				header.setTargetVolume(targetVolume); // 目标库标识
				// 申明请求接口类型
				SelectDNObjectsRequest selRequest = new SelectDNObjectsRequest();
				selRequest.setDnObjectType(Const.ID_FILEPROPERTY); // 对象类型，21为文件
				selRequest.setMode(mode);
				// 拼装租户标识
				if (StringUtils.isNotBlank(needTenantId)) {
					String tenantId = request.getParameter("tenantId");
					if (StringUtils.isBlank(tenantId)) {
						tenantId = HttpSessionManage.getInstance().getTenantId(
								request.getSession());
					}
					// The tenant id becomes a name suffix, e.g. fileName "report" with tenant "7"
					// is looked up as "report_7".
					fileName += "_" + tenantId;
				}

				selRequest.setName(fileName); // 查询的文件名
				// 调用接口
				selResponse = DNServer.getService().selectDNObjects(header,
						selRequest);
				// 获取文件信息
				if (mode == 0) {
					if (null != selResponse
							&& null != selResponse.getItems()
							&& selResponse.getItems().length > 0) {
						file = (FileProperty) selResponse.getItems()[0];
					}
				} else {
					if (null != selResponse
							&& null != selResponse.getResponsePropExt()
							&& null != selResponse.getResponsePropExt()
									.getObjectPaths()) {
						path = selResponse.getResponsePropExt()
								.getObjectPaths()[0];
					}
				}
			} catch (Exception e) {
				// On failure selResponse stays null, so only errorMsg reaches the output.
				System.out.println("接口调用失败，错误原因：" + e.getMessage());
				errorMsg = res.getString("DNSERVER_2039");
			} finally {
			}
		}
		// JSON precedence: file, then path, then the service error, then errorMsg, which may still
		// be null.
		if (resultType.equalsIgnoreCase("json")) {
			if (null != file) {
				out.println(DNHttpResponse.successJson("file", file));
			} else if (null != path) {
				out.println(DNHttpResponse.successJson("file", path));
			} else if (null != selResponse && null != selResponse.getError()) {
				out.println(DNHttpResponse.errorJson(selResponse.getError()
						.getErrorInfo()));
			} else {
				out.println(DNHttpResponse.errorJson(errorMsg));
			}
		} else {
			Document doc = HttpUtils.createDoc();
			// 跟节点
			Element responseElement = doc.getRootElement();
			try {

				if (null != file || null != path) {
					if (0 == mode) {
						responseElement.add(buildFileInfo(file));
					} else {
						// Mode 1 reads the path text from the response again rather than from
						// path.
						if (null != selResponse
								&& null != selResponse.getResponsePropExt()
								&& selResponse.getResponsePropExt()
										.getObjectPaths().length > 0) {
							Element pathElement = responseElement
									.addElement("path");
							pathElement.addText(selResponse
									.getResponsePropExt().getObjectPaths()[0]
									.getPathBaseOnAlias());
						}
					}
				} else if (null != selResponse) {
					ServerError serverError = selResponse.getError();
					// A service error is written only when its text is non-blank; otherwise
					// Response stays empty.
					if (serverError != null
							&& StringUtils.isNotBlank(serverError
									.getErrorInfo())) {
						Element errorsElement = responseElement
								.addElement("Errors");
						Element errorElement = errorsElement
								.addElement("Error");
						errorElement.addText(serverError.getErrorInfo());
					}
				} else if (StringUtils.isNotBlank(errorMsg)) {
					Element errorsElement = responseElement
							.addElement("Errors");
					Element errorElement = errorsElement.addElement("Error");
					errorElement.addText(errorMsg);
				}
			} catch (Exception e) {

			} finally {
				// Written in finally so a partly built document still goes out when building
				// throws.
				out.write(doc.asXML());
			}
		}
		out.flush();
		out.close();
	}

	/**
	 * Name, ID and Version are always present; the other children appear only when their value is
	 * non-blank.
	 */
	private Element buildFileInfo(FileProperty file) {
		Element fileEle = DocumentHelper.createElement("File");
		fileEle.addAttribute("Name", file.getName());
		fileEle.addAttribute("ID", file.getId());

		if (StringUtils.isNotBlank(file.getAlias()))
			fileEle.addElement("Alias").addText(file.getAlias());

		if (StringUtils.isNotBlank(file.getFileTypeName()))
			fileEle.addElement("TypeName").addText(file.getFileTypeName());

		fileEle.addElement("Version").addText(file.getVersion() + "");

		if (StringUtils.isNotBlank(file.getParentId()))
			fileEle.addElement("ParentId").addText(file.getParentId());

		if (StringUtils.isNotBlank(file.getParamsString()))
			fileEle.addElement("ParamsStr").addText(file.getParamsString());

		if (StringUtils.isNotBlank(file.getDescription()))
			fileEle.addElement("Descript").addText(file.getDescription());
		return fileEle;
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
