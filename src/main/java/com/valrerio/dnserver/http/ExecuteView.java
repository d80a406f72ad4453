package com.valrerio.dnserver.http;

import com.valrerio.bdo.Parameter;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.response.ExecuteBDOResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * Servlet that runs a named BDO and writes its result count, field list and rows as one XML
 * document.
 */
public class ExecuteView extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the object.
	 */
	public ExecuteView() {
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
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		// authId and targetVolume reach URLDecoder.decode outside the try block, so an exception
		// here is not turned into an error element and no XML is written.
		String authId = URLDecoder.decode(request.getParameter("authId"),
				"UTF-8");
		String targetVolume = URLDecoder.decode(request
				.getParameter("targetVolume"), "UTF-8");
		String fileName = request.getParameter("fileName");
		String paramsStr = request.getParameter("params");
		// Blank params become "", which splits into no usable pairs, so the request is sent with
		// no parameters.
		if (StringUtils.isBlank(paramsStr))
			paramsStr = "";
		String fetchCount = request.getParameter("fetchCount");
		if (StringUtils.isBlank(fetchCount))
			fetchCount = "20";
		String needFieldInfo = request.getParameter("needFieldInfo");
		if (StringUtils.isBlank(needFieldInfo))
			needFieldInfo = "true";
		String splitStr = request.getParameter("splitStr");
		if (StringUtils.isBlank(splitStr))
			splitStr = "|";
		try {
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(targetVolume);
			ExecuteBDORequest executeBdoRequest = new ExecuteBDORequest();
			executeBdoRequest.setBdoName(fileName);
			executeBdoRequest.setNeedFieldInfo(Boolean
					.parseBoolean(needFieldInfo));
			// fetchCount must parse as an int. A non-numeric value throws inside the try and is
			// reported through the catch block.
			executeBdoRequest.setFetchCount(Integer.parseInt(fetchCount));
			executeBdoRequest.setCacheId(-1);
			List<Parameter> parameters = new ArrayList<Parameter>();
			Parameter parameter = null;
			if (paramsStr != null) {
				// Pairs are separated by ';' and split on '='. "a=1;b=2" gives two parameters. "a"
				// has no '=' and is skipped. "a=b=c" keeps only "b" as the value.
				String[] params = paramsStr.split(";");
				if (params.length > 0) {
					for (int i = 0; i < params.length; i++) {
						if (StringUtils.isNotBlank(params[i])) {
							String[] nameAndValue = params[i].split("=");
							if (nameAndValue.length > 1) {
								String name = nameAndValue[0];
								String value = nameAndValue[1];
								parameter = new Parameter();
								parameter.setName(name);
								parameter.setValue(value);
								parameters.add(parameter);
							}
						}
					}
				}
				// setParameters is called only when at least one pair was parsed.
				if (parameters.size() > 0)
					executeBdoRequest.setParameters(listToArray(parameters));
			}
			ExecuteBDOResponse executeBdoResponse = DNServer.getService()
					.executeBDO(header, executeBdoRequest);
			if (executeBdoResponse != null && executeBdoResponse.getError() != null
					&& executeBdoResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				HttpUtils.addError(root, executeBdoResponse.getError().getErrorInfo());
				// Returning here still runs the finally block, so the error document is written.
				return;
			}
			// A null response fails here, and the catch block records the exception message.
			int rowCount = executeBdoResponse.getRowCount();
			root.addElement("ResultCount").addText(rowCount + "");
			if (Boolean.parseBoolean(needFieldInfo)) {
				FieldInfo[] fields = executeBdoResponse.getFieldInfos();
				if (fields != null && fields.length > 0) {
					Element fieldEle = null;
					Element fieldsEle = root.addElement("Fields");
					FieldInfo field = null;
					for (int i = 0; i < fields.length; i++) {
						field = fields[i];
						fieldEle = fieldsEle.addElement("Field");
						fieldEle.addElement("Name")
								.setText(field.getFieldName());
						fieldEle.addElement("Type").setText(field.getType() + "");
					}
				}
			}
			String[][] array = executeBdoResponse.getRowData();
			if (array != null && array.length > 0) {
				Element rowsEle = root.addElement("Rows");
				String[] items = null;
				StringBuffer valueStr = null;
				for (int i = 0; i < array.length; i++) {
					items = array[i];
					if (items != null) {
						valueStr = new StringBuffer();
						for (int j = 0; j < items.length; j++) {
							// Cells are joined with splitStr and no trailing separator: ["1","x"]
							// with "|" gives "1|x". A null cell is appended as the text "null".
							if (j != 0)
								valueStr.append(splitStr);
							valueStr.append(items[j]);
						}
						rowsEle.addElement("Row").setText(valueStr.toString());
					}
				}
			}
		} catch (Exception e) {
			// The exception message is appended after a fixed prefix in the same error element.
			HttpUtils.addError(root, "\u93ba\u30e5\u5f5b\u748b\u51aa\u6564\u6fb6\u8fab\u89e6\u951b\u5c84\u654a\u7487\ue21a\u5e2b\u9365\u72c5\u7d30"
					+ e.getMessage());
			e.printStackTrace();
		} finally {
			System.out.println(doc.asXML());
			// Every path, including errors, writes the document exactly once.
			out.write(doc.asXML());
		}
	}

	/**
	 * Copies the list in order into an array of the same size.
	 */
	public Parameter[] listToArray(List<Parameter> params) {
		Parameter[] paramsArray = new Parameter[params.size()];
		for (int i = 0; i < params.size(); i++) {
			paramsArray[i] = params.get(i);
		}
		return paramsArray;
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
