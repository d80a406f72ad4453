package com.valrerio.dnserver.http;

import com.valrerio.bdo.Parameter;
import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.GetBDOParameterRequest;
import com.valrerio.knowledge.response.GetBDOParameterResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * Servlet that lists the parameters of a named BDO as XML: each parameter's name and, when not
 * blank, its default value.
 */
public class GetBDOParams extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the object.
	 */
	public GetBDOParams() {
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
		// authId and targetVolume are decoded outside the try block, so a missing value throws
		// before any XML is written.
		String authId = URLDecoder.decode(request.getParameter("authId"), "UTF-8");
		String targetVolume=URLDecoder.decode(request.getParameter("targetVolume"), "UTF-8");
		String fileName = request.getParameter("fileName");
		
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		
		try {
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(targetVolume);
			GetBDOParameterRequest bdoParameterReqeust = new GetBDOParameterRequest();
			bdoParameterReqeust.setBdoName(fileName);
			System.out.println(fileName );
			GetBDOParameterResponse queryResponse = DNServer.getService()
					.getBDOParameter(header, bdoParameterReqeust);
			// An error type other than 0 becomes the only content of the response. The finally
			// block still writes it.
			if(queryResponse!=null&&queryResponse.getError()!=null&&queryResponse.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
				HttpUtils.addError(root, queryResponse.getError().getErrorInfo());
				return;
			}
			Parameter[] params = queryResponse.getParams();
			// A null parameter array produces a document with no Params element.
			if(params!=null){
				Element paramsEle=root.addElement("Params");
				Parameter param=null;
				Element paramEle=null;
				for(int i=0;i<params.length;i++){
					param=params[i];
					paramEle=paramsEle.addElement("Param");
					paramEle.addElement("Name").setText(param.getName());
					// Blank defaults are left out rather than written as empty elements.
					if(StringUtils.isNotBlank(param.getDefaultValue()))
						paramEle.addElement("DefaultValue").setText(param.getDefaultValue());
				}
			}
		} catch (Exception e) {
			HttpUtils.addError(root, "接口调用失败，错误原因："+e.getMessage());
			return ;
		}finally{
			// Runs after either return, so each request gets exactly one document.
			out.write(doc.asXML());
		}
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
