/*
 * Accepts a multipart upload and holds each uploaded file's input stream in
 * CacheManager.BINARYFILE under a key, then replies with a download URL that carries that key. The
 * key comes from the request parameter "key" or, if that is blank, a random UUID. An optional
 * "fileSizeMax" limits each file's size in bytes. doPost hands POST requests to doGet, so both
 * methods behave the same.
 */
package com.valrerio.web.binaryFile;

import com.valrerio.common.context.ServerContext;
import com.valrerio.excel.common.cache.CacheManager;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;

/**
 * 通过server端中转的方式实现二进制文件的上传功能
 */
public class BinaryFileUploadServlet extends HttpServlet{
	
    private static final long serialVersionUID = -1122154858839962956L;
    
    public static final String displayServletURL = "/binaryFileDisplayServlet";
    
    public static final String downloadServletURL = "/binaryFileDownloadServlet";

    @Override
    public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    	
    	String needLinkUrl = request.getParameter("needLinkUrl");
    	
    	// A blank value gives false. Any other value is read by Boolean.parseBoolean, so only
    	// "true" in any letter case gives true.
    	boolean isNeedLinkUrl = StringUtils.isNotBlank(needLinkUrl) ?  Boolean.parseBoolean(needLinkUrl) : false;
    	
    	String fileSizeMax = request.getParameter("fileSizeMax");
    	
    	String key = request.getParameter("key");
    	
		DiskFileItemFactory fac = new DiskFileItemFactory();
		String path = request.getRealPath("/upload"); // 上传的目录
		File tempFile = new File(path); // 创建文件
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		fac.setRepository(tempFile); // 设置暂时存放文件的存储室, 这个存储室可以和最终存储文件的目录不同
		// Items up to 1 MB stay in memory. Larger items are written as temporary files into the
		// repository directory set just above.
		fac.setSizeThreshold(1 * 1024 * 1024);// 内存缓冲阈值 1MB
		ServletFileUpload upload = new ServletFileUpload(fac);
		// Uses UTF-8 for part headers, so filenames with non-ASCII characters decode correctly.
		upload.setHeaderEncoding("utf-8");

		response.setContentType("text/html;charset=UTF-8");
		java.io.PrintWriter out = response.getWriter();

		List fileList = null;
		try {
			 fileList =   upload.parseRequest(request);
		} catch (FileUploadException ex) {
			ex.printStackTrace();
			// On a parse failure the stack trace is printed and the response body is left empty.
			return;
		}

		Iterator<FileItem> it = fileList.iterator();
		String name = "";
		String extName = "";
		String type = "";
		while (it.hasNext()) {
			FileItem item = it.next();
			if (!item.isFormField()) {
				name = item.getName();
				if(StringUtils.isNotBlank(name)) {
					// Keeps only the last backslash-separated segment, so a client path such as
					// "C:\docs\a.pdf" becomes "a.pdf".
					String [] filePath = name.split("\\\\");
					name = filePath[filePath.length - 1];
				}
				
				long size = item.getSize();
				// The limit is compared in bytes. For example, with fileSizeMax=1048576 a 2 MB
				// item gets the error reply. A non-numeric limit makes Long.parseLong throw
				// NumberFormatException.
				if( StringUtils.isNotBlank(fileSizeMax) && (size > Long.parseLong(fileSizeMax)) ){
					String result = "{success:false,error:'文件大小已超过限制！'}";
					out.println(result);
					return;
				}
				type = item.getContentType();
				// The key is generated at most once, so any later file item in the same request is
				// stored under the same key.
				if( StringUtils.isBlank(key) ){
					key = UUID.randomUUID().toString();
				}
				CacheManager.BINARYFILE.put(key, item.getInputStream());
			}
		}
		
		if (fileList != null && fileList.size() == 0) {
			out.print("{success:false, error:'请选择需要上传的文件！'}");
			return;
		}
		
		StringBuffer result = new StringBuffer(64);
		// Both branches build the same download URL. Without link mode, the content type of the
		// last file item is appended as well. Its encoded slash is restored, so "image/png" is
		// encoded to "image%2Fpng" and then put back to "image/png".
		if(isNeedLinkUrl){
			result.append("{success:true, url:'").append(ServerContext.getServerServletUrl(request,this.getServletConfig().getServletContext().getContextPath()))
				  .append(downloadServletURL).append("?key=").append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append("'}");
		}else{
			result.append("{success:true, url:'").append(ServerContext.getServerServletUrl(request, this.getServletConfig().getServletContext().getContextPath()))
				  .append(downloadServletURL).append("?key=").append(URLEncoder.encode(String.valueOf(key), "UTF-8")).append("&type=").append(URLEncoder.encode(String.valueOf(type), "UTF-8").replace("%2F", "/")).append("'}");
		}
		
		if(tempFile.exists()){
			tempFile.delete();
		}
		out.println(result.toString());
		
    }
    
    
    
    @Override
    public void doPost(HttpServletRequest request, HttpServletResponse response) 
            throws ServletException, IOException {
    	doGet(request, response);
    }
    		

}
