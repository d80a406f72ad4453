package com.valrerio.dnserver.http;

import com.valrerio.common.io.XmlUtil;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.ServerInformation;
import com.valrerio.knowledge.config.Config;
import com.valrerio.util.DNUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class GetServerVersion  extends HttpServlet {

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

		// Set before getWriter() so the writer encodes the XML in UTF-8, matching the declared XML
		// encoding.
		response.setContentType("text/html;charset=UTF-8");
		// Affects only parameters read after this call; this servlet reads none.
		request.setCharacterEncoding("GBK");

		PrintWriter out = response.getWriter();
		// 创建document
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		// 跟节点
		Element responseElement = document.addElement("Response");
		Element errorsElement = null;

		// 确保服务已初始化
		DNServer.getService();
		ServerInformation info = DNServer.serverInfo;
		String version = info.getServerVersionInformation().getServerVersion();

		//获取构建号
		Document doc = null;
		String path = Config.WebModuleRootPath + "conf" + File.separator;
		String buildVersion = "";
		// Any failure reading version.config, such as a missing or unparsable file, gives "0", as
		// does an empty value, so BuildVersion is never empty.
		try {
			doc = XmlUtil.read(path + "version.config");
			buildVersion = DNUtil.getStringValue(doc.getRootElement(), "buildVersion", "0");
			if ("".equals(buildVersion)){
				buildVersion = "0";
			}
		} catch (Exception e) {
			buildVersion = "0";
		}
		

		// A blank server version writes only Errors/Error, with no BuildVersion.
		if (StringUtils.isNotBlank(version)) {
			Element versionElement = responseElement.addElement("Version");
			versionElement.addText(version);
			
			Element buildVersionElement = responseElement.addElement("BuildVersion");
			buildVersionElement.addText(buildVersion);
			
			out.write(document.asXML());
			// Returning here keeps the document from being written a second time below.
			return ;
		} else {
			errorsElement = responseElement.addElement("Errors");
			// 错误信息
			Element errorElement = errorsElement.addElement("Error");
			errorElement.addText("获取版本信息出错");
		}

		out.write(document.asXML());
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

		// POST gets the same response as GET.
		this.doGet(request, response);
	}
}
