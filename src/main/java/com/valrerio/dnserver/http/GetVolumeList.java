package com.valrerio.dnserver.http;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.DNService;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.object.VolumeInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetSystemVolumeNamesRequest;
import com.valrerio.knowledge.response.GetSystemVolumeNamesResponse;
import com.valrerio.toolkit.helper.CompHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import com.valrerio.knowledge.ErrorConst;

/**
 * 获取用户应用列表
 *
 */
public class GetVolumeList extends HttpServlet {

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
	 * @param request
	 *            the request send by the client to the server
	 * @param response
	 *            the response send by the server to the client
	 * @throws ServletException
	 *             if an error occurred
	 * @throws IOException
	 *             if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// The request encoding must be set before the first getParameter to take effect.
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("GBK");
		PrintWriter out = response.getWriter();
		// 是否需要压缩输出数据
		String returnZipData = request.getParameter("returnZipData");
		// Compression happens only for the exact, case-sensitive value "true"; blank means
		// "false".
		if (StringUtils.isBlank(returnZipData)) {
			returnZipData = "false";
		}
		String resultType = request.getParameter("resultType");
		// Blank means xml. Only "json", in any case, changes the format; every other value gives
		// XML.
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}

		VolumeInfo[] volumeInfos = null;
		// The response is created up front so the catch block can record a failure on it and later
		// reads of its error still have an object.
		GetSystemVolumeNamesResponse serviceResponse = new GetSystemVolumeNamesResponse();

		try {
			DNService service = new DNService();
			GetSystemVolumeNamesRequest serviceRequest = new GetSystemVolumeNamesRequest();
			serviceRequest.setOnlineOnly(true);
			DNParameter[] params = new DNParameter[1];
			DNParameter param = new DNParameter();
			param.setName("userVolumeOnly");
			param.setValue("true");
			params[0] = param;
			serviceRequest.setExtraParams(params);
			serviceResponse = service.getSystemVolumeNames(new Header(), serviceRequest);
			volumeInfos = serviceResponse.getVolumeInfos();
		} catch (Exception e) {
			// On failure volumeInfos stays null, so the XML answer has an empty Volumes element
			// followed by Errors.
			serviceResponse.getError().fillErrorInfo(ErrorConst.SERVERCODE_BDO_JETERROR, String.valueOf(e));
		}

		// A non-blank error text alone marks failure. escapeJava keeps quotes and backslashes in
		// the message from breaking the JSON string.
		if (resultType.equalsIgnoreCase("json")) {
			if (StringUtils.isNotBlank(serviceResponse.getError().getErrorInfo())) {
				out.println("{\"success\":false," + "\"msg\":\""
						+ StringEscapeUtils.escapeJava(serviceResponse.getError().getErrorInfo()) + "\"}");
			} else {
				out.println(
						"{\"success\":true," + "\"volumes\":" + ObjectUtil.writeJson(serviceResponse.getVolumeInfos())
								+ "}");
			}
			out.flush();
			out.close();
			return;
		}

		/*
		 * 返回的格式为：
		 * <Volumes>
		 * <Volume Name=""><Authorized>-1</Authorized><SystemName></SystemName></Volume>
		 * <Volume Name=""><Descript></Descript></Volume>
		 * </Volumes>
		 * <Errors><Error></Error></Errors>
		 */
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		Element responseElement = document.addElement("Response");
		Element errorsElement = null;

		Element volumesElement = responseElement.addElement("Volumes");
		// A null volume list is allowed by the loop condition and yields an empty Volumes element.
		for (int i = 0; volumeInfos != null && i < volumeInfos.length; i++) {
			Element volumeElement = volumesElement.addElement("Volume");
			volumeElement.addAttribute("Name", volumeInfos[i].getName());
			// SystemName is written only for authorized volumes and Descript only for unauthorized
			// ones, as in the format above.
			if (volumeInfos[i].isAuthorized()) {
				Element authorizedElement = volumeElement.addElement("Authorized");
				authorizedElement.addText("-1");
				if (StringUtils.isNotBlank(volumeInfos[i].getSystemName())) {
					Element appNameElement = volumeElement.addElement("SystemName");
					appNameElement.addText(volumeInfos[i].getSystemName());
				}
			} else {
				if (StringUtils.isNotBlank(volumeInfos[i].getDescript())) {
					Element descriptElement = volumeElement.addElement("Descript");
					descriptElement.addText(volumeInfos[i].getDescript());
				}
			}
		}

		// Errors follows Volumes, so one answer can carry both.
		if (StringUtils.isNotBlank(serviceResponse.getError().getErrorInfo())) {
			errorsElement = responseElement.addElement("Errors");
			Element errorElement = errorsElement.addElement("Error");
			errorElement.addText(serviceResponse.getError().getErrorInfo());
		}

		if (StringUtils.equals(returnZipData, "true")) {
			// The whole XML text is compressed into a string with UTF-8 and written in place of
			// the plain document.
			String cd = CompHelper.compressToStr(document.asXML(), "UTF-8");
			out.write(cd);
		} else {
			out.write(document.asXML());
		}

		out.flush();
		out.close();
	}

	/**
	 * The authorization comes from DNServer.isAuthorized by volume name. SystemName is not filled
	 * here.
	 */
	private static VolumeInfo convertVolumeInfo(Volume volume) {
		VolumeInfo vi = new VolumeInfo();
		vi.setName(volume.getName());
		vi.setDescript(volume.getDescript());
		vi.setAuthorized(DNServer.isAuthorized(volume.getName()));
		return vi;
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

	/**
	 * Initialization of the servlet. <br>
	 * 
	 * @throws ServletException
	 *             if an error occurs
	 */
	public void init() throws ServletException {
	}

}
