package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNServer;
import com.valrerio.knowledge.object.CopyFileResult;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.FileOperationRequest;
import com.valrerio.knowledge.response.CopyFileResponse;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

public class CopyFile extends HttpServlet {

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

		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();

		// authId and targetVolume are required, and a missing one throws before any output.
		// parentId and fileName are used without decoding.
		String authId = URLDecoder.decode(request.getParameter("authId"), "UTF-8");
		String targetVolume = URLDecoder.decode(request.getParameter("targetVolume"), "UTF-8");
		String parentId = request.getParameter("parentId");
		String fileName = request.getParameter("fileName");
		String recursive = request.getParameter("recursive");
		String needReturnCopyResults = request.getParameter("needReturnCopyResults");

		// recursive defaults to "false" and is passed on as a string extra parameter.
		if (StringUtils.isBlank(recursive))
			recursive = "false";

		// Copy results are returned by default. Only "false", in any case and ignoring surrounding
		// spaces, turns them off.
		boolean bNeedReturnCopyResults = true;
		if (StringUtils.isNotBlank(needReturnCopyResults) && needReturnCopyResults.trim().equalsIgnoreCase("false"))
			bNeedReturnCopyResults = false;

		// 定义doc，在代码中根据需要进行设置
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		try {
			// 实例化Header
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(targetVolume);

			// 创建复制请求
			FileOperationRequest copyRequest = new FileOperationRequest();
			// The target is the destination folder, given by parentId.
			copyRequest.setTarget(parentId);
			copyRequest.setName(fileName);
			copyRequest.setExtraParams(new DNParameter[] { new DNParameter("recursive", recursive) });

			// 调用服务
			CopyFileResponse copyResponse = DNServer.getService().copyFile(header, copyRequest);
			if (copyResponse != null && copyResponse.getError() != null
					&& copyResponse.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				HttpUtils.addError(root, copyResponse.getError().getErrorInfo());
				// This return still passes through finally, so the error document is written.
				return;
			}

			CopyFileResult[] results = copyResponse.getCopyFileResults();
			if (!ArrayUtils.isEmpty(results)) {
				// For a file, ReturnName is the name found in FilePropertyPool for the new id, and
				// it is left out when the lookup finds nothing. For a folder, it is the new id
				// itself.
				if (!results[0].isFolder()) {
					DNObject file = FilePropertyPool.getInstance().getDNObject(targetVolume,
							results[0].getTargetFileId());
					if (file != null)
						root.addElement("ReturnName").addText(file.getName());
				} else {
					root.addElement("ReturnName").addText(results[0].getTargetFileId());
				}

				if (bNeedReturnCopyResults) {
					Element copyResultItems = root.addElement("CopyResults");
					for (int i = 0; i < results.length; i++) {
						CopyFileResult result = results[i];
						// Null entries are skipped, and each child element is written only when
						// its value is non-null.
						if (null == result)
							continue;
						Element copyResultItem = copyResultItems.addElement("File");
						if (null != result.getSourceFileName())
							copyResultItem.addElement("SrcFileName").addText(result.getSourceFileName());
						if (null != result.getTargetFolderId())
							copyResultItem.addElement("TargetFolderName").addText(result.getTargetFolderId());
						if (null != result.getTargetFileName())
							copyResultItem.addElement("NewFileName").addText(result.getTargetFileName());
						// A Folder element of "-1" marks an entry that is a folder.
						if (result.isFolder())
							copyResultItem.addElement("Folder").addText("-1");
					}
				}
			}
		} catch (Exception e) {
			HttpUtils.addError(root, "接口调用失败，错误原因：" + e.getMessage());
			return;
		} finally {
			// This is the only place the document is written, so errors and normal results share
			// one output path.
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
