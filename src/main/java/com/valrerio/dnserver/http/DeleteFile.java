package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.OperationResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.dom4j.Document;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

/**
 * Servlet that deletes one named file through DNServer and reports the outcome as an XML info or
 * error document.
 */
public class DeleteFile extends HttpServlet {

	/**
	 * Constructor of the object.
	 */
	public DeleteFile() {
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
		
		// As in CreateFolder, a missing authId or targetVolume throws here before the try, so no
		// XML is written.
		String authId =  URLDecoder.decode( request.getParameter("authId"),"UTF-8");
		String targetVolume = URLDecoder.decode( request.getParameter("targetVolume"),"UTF-8");
		String fileName = request.getParameter("fileName");
		
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		
		try {
			 
			Header header = new Header( );
			header.setAuthId(authId);
			header.setTargetVolume( targetVolume );
			
			DeleteDNObjectRequest delRequest = new DeleteDNObjectRequest();
			delRequest.setName(fileName);
			// object type code of a file
			delRequest.setDnObjectType(Const.ID_FILEPROPERTY);
			
			DNParameter[] extraParams = new DNParameter[1]; 
			// The recursive flag is sent as a string parameter on every delete request.
			extraParams[0] =  new DNParameter("recursive","true");
			delRequest.setExtraParams(extraParams);
			
			OperationResponse delResponse = DNServer.getService( ).deleteDNObject(header, delRequest);
			
			if( delResponse  != null 
				&& delResponse.getError() != null
				&& delResponse.getError().getErrorType()!= Const.ERRORTYPE_NOERROR ){
				HttpUtils.addError(root, delResponse.getError().getErrorInfo());
				return ;
			}
			// A response with no error but zero affected objects is reported as a missing file
			// rather than a success.
			if ( delResponse.getOperateCount() == 0){
				HttpUtils.addError(root, "删除的文件不存在[" + fileName + "]" );
				return ;
			}
			// The count comes from the service, so one request may report more than one removed
			// record.
			HttpUtils.addInfo(root, "成功删除[" + delResponse.getOperateCount()  + "]条记录。");
			 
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
