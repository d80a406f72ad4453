package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.UploadFileRequest;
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
 * Servlet that creates an empty file through DNServer's uploadFile. It always answers with an XML
 * document from HttpUtils that holds either a ReturnId or an error.
 */
public class CreateFile extends HttpServlet {

	/**
	 * Destruction of the servlet. <br>
	 */
	@Override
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
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

		// The content type is set before getWriter so that the writer encodes its output as UTF-8.
		response.setContentType("text/html;charset=UTF-8");
		// Must run before the first getParameter call, or it has no effect on how parameters are
		// decoded.
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		// URLDecoder.decode throws on null, and these calls sit outside the try. A request missing
		// authId, targetVolume, fileName, fileAlias or fileTypeName therefore gets no XML body.
		String authId = URLDecoder.decode(request.getParameter("authId"), "UTF-8");
		String targetVolume = URLDecoder.decode(request.getParameter("targetVolume"), "UTF-8");
		// parentId is passed through without URL decoding, unlike the other parameters.
		String parentId = request.getParameter("parentId");
		String fileName = URLDecoder.decode(request.getParameter("fileName"), "UTF-8");
		String fileAlias = URLDecoder.decode(request.getParameter("fileAlias"), "UTF-8");
		String fileTypeName = URLDecoder.decode(request.getParameter("fileTypeName"), "UTF-8");

		String paramsString = "";
		if (StringUtils.isNotBlank(request.getParameter("paramsString"))) {
			paramsString = URLDecoder.decode(request.getParameter("paramsString"), "UTF-8");
		}
		String description = "";
		if (StringUtils.isNotBlank(request.getParameter("description"))) {
			description = URLDecoder.decode(request.getParameter("description"), "UTF-8");
		}

		// 定义doc，所有根据需要进行设置
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		try {
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(targetVolume);

			// The owner is the user id that SessionPool holds for this authId.
			String userId = SessionPool.getInstance().getUserId(authId);
			NewFile file = new NewFile();
			file.setAccessType("shared");
			file.setAlias(fileAlias);
			file.setCurrentUserPermissions(31);
			file.setDescription(description);
			file.setEveryonePermissions(31);
			file.setFileTypeName(fileTypeName);
			file.setName(fileName);
			file.setOwner(userId);
			file.setParamsString(paramsString);
			file.setParentId(parentId);
			// Size 0 matches the zero-length attachment below, so keep the two in step.
			file.setSize(0L);
			file.setTenantId("0");
			file.setTimeStamp(System.currentTimeMillis());
			// The volume id is fetched from the header, so this call must follow the header setup
			// above.
			file.setVolumeId(header.fetchVolumeId());
			file.setReplaceExisting(true);

			// 空文件目前的话，attachment的contentLength为0，ContentString为空字符串
			Attachment att = new Attachment();
			att.setContentLength(0L);
			att.setContentString("");

			UploadFileRequest createRequest = new UploadFileRequest();
			createRequest.setNewFile(file);
			createRequest.setContent(att);

			CreateDNObjectResponse createResponse = DNServer.getService().uploadFile(header, createRequest);
			// Only an error object with a type other than ERRORTYPE_NOERROR counts as failure.
			if (createResponse != null && createResponse.getError() != null
					&& createResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				HttpUtils.addError(root, createResponse.getError().getErrorInfo());
				return;
			}

			// A null createResponse gets here, and the catch reports the resulting
			// NullPointerException.
			root.addElement("ReturnId").addText(createResponse.getReturnId());

		} catch (Exception e) {
			HttpUtils.addError(root, "接口调用失败，错误原因：" + e.getMessage());
			return;
		} finally {
			// Runs on every path, including both returns, so exactly one document is written.
			out.write(doc.asXML());
		}
	}

	/**
	 * The doPost method of the servlet. <br>
	 * 
	 * This method is called when a form has its tag value method equals to post.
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
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {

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
