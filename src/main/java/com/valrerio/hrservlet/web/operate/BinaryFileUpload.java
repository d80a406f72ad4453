/*
 * Accepts a multipart upload, compresses each file part and sends it to the DN service as a binary
 * file upload, then prints a single-quoted JSON-like result with the stored key and URL. Request
 * parameters set the key to replace, the cache id, the size limit in megabytes, the store type and
 * the shape of the URL. Server address details come from the request when running in-server,
 * otherwise from SysConfig. Only the last file part's service response is reported.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.sys.DNServerContext;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.BinaryFileUploadRequest;
import com.valrerio.knowledge.response.BinaryFileUploadResponse;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.util.CompressedData;

import java.io.File;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.zip.Deflater;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;

public class BinaryFileUpload extends BaseAction {
	/**
	 * Values of the storeType parameter; only 1 marks hard-disk storage and adds the file
	 * extension to the request.
	 */
	final public static int UPLOAD_TYPE_DEFAULT = 0;
	final public static int STORE_TYPE_HARDDISK = 1;// 1表示文件直接存放在硬盘中，
	/**
	 * @see BaseAction#doAction
	 */
	@Override
	public void doAction(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws Exception {
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		int uType = UPLOAD_TYPE_DEFAULT;

		out = response.getWriter();

		String contentDisplayMode = request.getParameter("contentDisplayMode"); // contentDisplayMode表示在返回结果中Url部分的连接地址展现形态。为99表示数据库记录中存放的为二进制图片，其他值代表url中是浏览路径。
		// A non-numeric contentDisplayMode or storeType throws NumberFormatException before any
		// upload is parsed.
		int nContentDisplayMode = StringUtils.isNotBlank(contentDisplayMode) ? Integer.parseInt(contentDisplayMode) : 0;
		String fileMaxSize = request.getParameter("fileMaxSize");
		String key = request.getParameter("key");
		if (StringUtils.isNotBlank(key)) {
			// The key is URL-decoded and trimmed, and the literal string null is treated as no
			// key.
			key = URLDecoder.decode(key, "UTF-8");
			key = key.trim();
		}
		if ("null".equals(key)) {
			key = "";
		}
		String cacheId = request.getParameter("cacheId");
		String storeType = request.getParameter("storeType");
		if (StringUtils.isNotBlank(storeType)) {
			uType = Integer.parseInt(storeType);
		}
		// 获取工厂对象
		DiskFileItemFactory fac = new DiskFileItemFactory();
		// 设置文件上传的路径
		URL url = this.getClass().getClassLoader().getResource("");
		// Temporary files go into an upload folder under the class-path root, created if absent.
		// The path is URL-decoded so that escapes such as %20 become spaces.
		String path = url.getFile();
		path = URLDecoder.decode(path,"UTF-8");
		path = path + "upload";
		// 初始化文件上传路径
		File tempFile = new File(path);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		// 设置暂时存放的存储室,对于上传时生成的临时文件保存在该目录中
		fac.setRepository(tempFile);
		// 设置缓冲区的大小为 1MB
		fac.setSizeThreshold(1024 * 1024);
		// 设置文件上传需要的过滤器
		ServletFileUpload upload = new ServletFileUpload(fac);
		upload.setHeaderEncoding("utf-8");

		// 开始读取上传的文件，将其存入磁盘
		response.setContentType("text/html;charset=UTF-8");
		List fileList = null;
		fileList = upload.parseRequest(request);
		Iterator<FileItem> it = fileList.iterator();
		String name = "";
		String type = "";// 头像信息要回显到页面上 ，我们需要拿到文件的类型，将其返回到页面，页面上有相应的判断
		// 判断是否上传文件
		if (fileList != null && fileList.size() == 0) {
			out.print("{'success':false, 'error' :'请选择需要上传的文件！'}");
			return;
		}
		BinaryFileUploadResponse resp = null;
		while (it.hasNext()) {
			FileItem item = it.next();
			// 如果不是文本域就进行下一步
			if (!item.isFormField()) {
				// 获取上传文件的名称
				name = item.getName();// 获取到的是上传文件的路径、名称，需要将其进行 截取
				if (StringUtils.isNotBlank(name)) {
					// A full Windows path sent by the browser is cut to the part after the last
					// backslash; for example, C:\docs\a.png becomes a.png.
					String[] filePath = name.split("\\\\");
					name = filePath[filePath.length - 1];

				}
				// 得到之前限制的大小
				long size = item.getSize();
				// fileMaxSize is in megabytes: 2 allows up to 2*1024*1024 = 2097152 bytes. A
				// larger part stops the whole request with an error, even if earlier parts were
				// already sent.
				if (StringUtils.isNotBlank(fileMaxSize) && (size > Double.parseDouble(fileMaxSize) * 1024 * 1024)) {
					// 如果大小超过最大值，则给出提示
					out.println("{'success':false,'error':'文件大小已超过 " + fileMaxSize + "M !'}");
					return;
				}
				// 得到类型，并将其返回到页面的回显中
				type = item.getContentType();
				// 取文件拓展名值：将文件名拆分，截取最后一个得到文件拓展名field
				String fileNameExt = "";
				// The extension is taken after the last dot: a.tar.gz gives gz, while a name with
				// no dot, or whose only dot is the first character as in .profile, gives none.
				if (!(name.lastIndexOf(".") == -1 || name.lastIndexOf(".") == 0)) {
					fileNameExt = name.substring(name.lastIndexOf(".") + 1);
				}
				// Each part is sent with a new, empty header.
				Header header = new Header();// 新建一个新的请求单元
				BinaryFileUploadRequest bfur = new BinaryFileUploadRequest();
				bfur.setContentDisplayMode(nContentDisplayMode);

				DNParameter serverIP = new DNParameter();
				DNParameter serverPort = new DNParameter();
				DNParameter webContextPath = new DNParameter();
				DNParameter requestScheme = new DNParameter();
				// In-server mode reports the request's host, port and scheme, and its context path
				// without the leading slash (/app becomes app); otherwise the configured values
				// are used. The four named parameters are always sent in this order.
				if (SysConfig.INSERVER) {
					serverIP.setName("SERVER_IP");
					serverIP.setValue(request.getServerName());

					serverPort.setName("SERVER_PORT");
					serverPort.setValue(request.getServerPort() + "");

					webContextPath.setName("WEB_CONTEXT_PATH");
					webContextPath.setValue(StringUtils.removeStart(request.getContextPath(), "/"));
					
					requestScheme.setName("REQUEST_SCHEME");
					requestScheme.setValue(request.getScheme());
				} else {
					serverIP.setName("SERVER_IP");
					serverIP.setValue(SysConfig.WEB_SERVICE_HOST);

					serverPort.setName("SERVER_PORT");
					serverPort.setValue(SysConfig.WEB_SERVICE_PORT + "");

					webContextPath.setName("WEB_CONTEXT_PATH");
					webContextPath.setValue(SysConfig.WEB_ContextPath);
					
					requestScheme.setName("REQUEST_SCHEME");
					requestScheme.setValue(SysConfig.REQUEST_SCHEME);
				}
				DNParameter[] extraParams = new DNParameter[4];
				extraParams[0] = serverIP;
				extraParams[1] = serverPort;
				extraParams[2] = webContextPath;
				extraParams[3] = requestScheme;
				bfur.setExtraParams(extraParams);
				if (StringUtils.isNotBlank(fileMaxSize)) {
					bfur.setFileSizeMax(Double.parseDouble(fileMaxSize));
				}
				// 这里是替换图片上传和替换图片时的key值，某个字段的key就是getKey的值
				if (StringUtils.isNotBlank(key)) {
					bfur.setKey(key);
				}
				// 传递缓存id，以便知道要替换哪个缓存
				if (StringUtils.isNotBlank(cacheId)) {
					bfur.setCacheId(cacheId);
				}
				if (uType == STORE_TYPE_HARDDISK) {
					bfur.setStoreType(STORE_TYPE_HARDDISK);
					// 目标路径依赖于扩展名，因此需要计算filename的扩展名，并设置到FileNameExt上去。
					bfur.setFileNameExt(fileNameExt);
				}

				if (item != null) {
					CompressedData compedData = new CompressedData();
					// The whole part is read into memory with item.get() and deflated at best
					// compression before it is sent.
					byte[] compBytes = CompHelper.compress(item.get(), Deflater.BEST_COMPRESSION);
					compedData.setCompedText(compBytes);
					bfur.setCompedData(compedData);
				}
				resp = DNServerContext.getDnService().binaryFileUpload(header, bfur);
			}
		}
		// resp stays null when every part was a form field, so no file reached the service.
		if (resp == null) {
			out.println("{'success':false, 'error':'请求接口出现异常,请重新访问！'}");
			out.flush();
			out.close();
			return;
		}
		if (StringUtils.isNotBlank(resp.getError().getErrorInfo())) {
			out.println("{'success':false, 'error':" + resp.getError().getErrorInfo() + "}");
			out.flush();
			out.close();
			return;
		} else {
			String result = "";
			// Mode 99 appends the content type as a type query parameter, URL-encoded with %2F
			// turned back into a slash, so image/png stays image/png. The content type is the last
			// file part's.
			if (99 == nContentDisplayMode) {
				// 头像处理----回显示
				result = "{'success':true, 'key':\"" + resp.getKey() + "\", 'url':\"" + resp.getUrl() + "&type=" + URLEncoder.encode(String.valueOf(type), "UTF-8").replace("%2F", "/") + "\"}";
			} else {
				result = "{'success':true, 'key':\"" + resp.getKey() + "\", 'url':\"" + resp.getUrl() + "\"}";
			}
			// 删除临时文件目录
			if (tempFile.exists()) {
				tempFile.delete();
			}
			out.println(result);
			out.flush();
			out.close();
		}
	}
}
