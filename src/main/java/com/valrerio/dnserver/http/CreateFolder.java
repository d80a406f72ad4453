package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateFolderRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;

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
 * Servlet that creates a folder through DNServer and always answers with an XML document built by
 * HttpUtils, holding either a ReturnId or an error.
 */
public class CreateFolder extends HttpServlet {

	
	/**
	 * Constructor of the object.
	 */
	public CreateFolder() {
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
	 * @param request the request send by the client to the server
	 * @param response the response send by the server to the client
	 * @throws ServletException if an error occurred
	 * @throws IOException if an error occurred
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		
		PrintWriter out = response.getWriter();
		
		// URLDecoder.decode throws on a null argument, so a request missing authId, targetVolume
		// or folderName falls outside the try and produces no XML body.
		String authId =  URLDecoder.decode( request.getParameter("authId"),"UTF-8");
		String targetVolume = URLDecoder.decode( request.getParameter("targetVolume"),"UTF-8");
		// parentId is passed through without URL decoding, unlike the other parameters.
		String parentId = request.getParameter("parentId");
		String folderName = URLDecoder.decode( request.getParameter("folderName"),"UTF-8");
		String description="";
		// description is optional; when absent or blank it stays as the empty string.
		if (StringUtils.isNotBlank(request.getParameter("description") ) ){
			description = URLDecoder.decode( request.getParameter("description"),"UTF-8");	
		}
		 
		
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		
		try {
			 
			Header header = new Header( );
			header.setAuthId(authId);
			header.setTargetVolume( targetVolume );
			
			CreateFolderRequest createRequest = new CreateFolderRequest();
			createRequest.setParentFolderId(parentId);
			createRequest.setFolderName( folderName );
			createRequest.setDescription(  description);
			
			CreateDNObjectResponse createResponse  = DNServer.getService( ).createFolder(header, createRequest);
			// Only a non-zero error type counts as failure; an error object with type 0 falls
			// through to the ReturnId branch.
			if( createResponse  != null 
				&& createResponse .getError() != null
				&& createResponse .getError().getErrorType()!= Const.ERRORTYPE_NOERROR ){
				HttpUtils.addError(root, createResponse .getError().getErrorInfo());
				return ;
			}
			// A null createResponse reaches this line, and the NullPointerException is reported by
			// the catch below.
			root.addElement("ReturnId").addText(createResponse.getReturnId());
			
		} catch (Exception e) {
			HttpUtils.addError(root, "接口调用失败，错误原因：" + e.getMessage() );
			return ;
		}finally{
			// Runs on every path, including the early returns, so the client always receives the
			// document.
			out.write(doc.asXML());
		}
	}

	/**
	 * The doPost method of the servlet. <br>
	 *
	 * This method is called when a form has its tag value method equals to post.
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
