package com.valrerio.dnserver.http;

import com.valrerio.dnserver.CustomFillOperation;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.response.PublishResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;

/**
 * 自定义填报
 * 
 */
public class PublishReport extends HttpServlet {

	/**
	 * Constructor of the object.
	 */
	public PublishReport() {
		super();
	}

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
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// Content type and charset are set before getWriter, so the writer encodes the body as
		// UTF-8.
		response.setContentType("text/xml;charset=UTF-8");
		// Must run before the first getParameter call, or parameters are decoded with the
		// container default.
		request.setCharacterEncoding("UTF-8");

		String fileName = request.getParameter("fileName");
		String customTableName = request.getParameter("customTableName");
		String authId = request.getParameter("authId");
		String mode = request.getParameter("mode");
		String clearData = request.getParameter("clearData");
		
		// A second URL decode on top of the container's. Blank values are passed through
		// unchanged.
		if (StringUtils.isNotBlank(authId))
			authId = URLDecoder.decode(authId, "UTF-8");

		String targetVolume = request.getParameter("targetVolume");
		if (StringUtils.isNotBlank(targetVolume))
			targetVolume = URLDecoder.decode(targetVolume, "UTF-8");

		//没有模式时默认为0
		if (StringUtils.isEmpty(mode))
			mode = "0";
		
		//没有清除数据时默认不清楚数据
		if (StringUtils.isEmpty(clearData))
			clearData = "false";
		
		boolean ignoreAdapterParamMapError=false;
		// An absent parameter leaves the flag false.
		if (request.getParameter("ignoreAdapterParamMapError")!=null)
			ignoreAdapterParamMapError = Boolean.parseBoolean(request.getParameter("ignoreAdapterParamMapError"));
		
		Header header = new Header();
		header.setAuthId(authId);
		header.setTargetVolume(targetVolume);

		PublishResponse res = null;

		String errorMsg = "";
		try {
			Map<String, Object> publishParams = new HashMap<String, Object>();
			publishParams.put("ignoreAdapterParamMapError", ignoreAdapterParamMapError);
			
			
			// Parsing happens here inside the try, so bad mode values end as a failure response,
			// not a servlet error.
			CustomFillOperation customOperation = new CustomFillOperation(
					header, fileName, customTableName, Integer.parseInt(mode), Boolean.parseBoolean(clearData),publishParams);
			res = customOperation.publish();
		} catch (Exception e) {
			errorMsg = e.getMessage();
		}

		PrintWriter out = response.getWriter();
		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<Response>");

		// res stays null when construction or publish throws. The exception message then goes out
		// in CDATA.
		if (res != null) {
			if (res.isSucess()) {
				out.println(" <Success>true</Success>");
				out.println(" <ReportFileName>" + res.getReportFileName()
						+ "</ReportFileName>");
				out.println("<BdoFileName>" + res.getBdoFileName()
						+ "</BdoFileName>");
			} else {
				out.println(" <Success>false</Success>");
				out.println(" <Errors><Error>" + res.getErrormsg()
						+ "</Error></Errors>");

			}
		} else {
			out.println(" <Success>false</Success>");
			out.println(" <Errors><Error><![CDATA[" + errorMsg
					+ "]]></Error></Errors>");
		}
		out.print("</Response>");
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
		// POST is handled exactly like GET.
		doGet(request, response);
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
