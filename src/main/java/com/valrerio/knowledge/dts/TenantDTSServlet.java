/*
 * Serves tenant data transfer (DTS) requests for uploading a .dts archive, starting or polling an
 * import or export, downloading an export result and viewing an operation's log. doPost forwards
 * to doGet, which dispatches on the opType parameter. Each handler first builds a Header through
 * getTenantDtsHeader, and a blank auth id ends the request. An upload stores and unzips the
 * archive under the identity of an assigner obtained from DTSManager and returns that identity.
 * The client then calls impDtsData with the identity, and the import path passes unzipped=true.
 * Export and import reply with a DTSProgress as XML or JSON, while downloads and log views look up
 * the existing assigner through getDTSAssigner.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.dts.tenant.TenantDTSAssigner;
import com.valrerio.knowledge.dts.tenant.TenantDTSProgress;
import com.valrerio.knowledge.dts.tenant.TenantsDTSEntryProp;
import com.valrerio.knowledge.dts.volume.DTSProgress;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.TenantDTSExpRequest;
import com.valrerio.knowledge.request.TenantDTSGetProgressRequest;
import com.valrerio.knowledge.request.TenantDTSImpRequest;
import com.valrerio.knowledge.response.TenantDTSExpResponse;
import com.valrerio.knowledge.response.TenantDTSGetProgressResponse;
import com.valrerio.knowledge.response.TenantDTSImpResponse;
import com.valrerio.knowledge.sql.KnowledgeFeatureProvider;
import com.valrerio.toolkit.io.IOUtil;
import com.valrerio.util.DNUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.List;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;

/**
 * The class keeps no per-request data in fields, so every handler reads its inputs only from
 * request parameters, the session and the singletons it calls.
 */
public class TenantDTSServlet extends HttpServlet {

	private static final long serialVersionUID = -1853216320159786710L;
	private static final String CONTENT_TYPE_XML = "text/xml;charset=UTF-8";
	private static final String CONTENT_TYPE_HTML = "text/html;charset=UTF-8";
	private static final String CONTENT_TYPE_BINARY = "application/octet-stream"; // 网络传输的二进制流的MIME类型

	/**
	 * Loaded once when the class is loaded; the local variables named res in the import and export
	 * handlers shadow this field inside their blocks.
	 */
	protected static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// This must run before the first getParameter call, because once parameters are parsed the
		// container has already chosen their encoding.
		request.setCharacterEncoding("UTF-8");

		String opType = request.getParameter("opType");
		// A missing opType, or one matching none of the branches below, ends the request with
		// nothing written.
		if (null == opType) {
			return;
		}
		// Matching ignores case, so for example "IMPDTSDATA" still reaches importDtsData.
		if ("downloadDtsData".equalsIgnoreCase(opType)) // 获取导出数据
		{
			downloadTenantDtsData(request, response);
		} else if (opType.equalsIgnoreCase("viewLog")) // 查看DTS日志
		{
			doViewLogOperation(request, response);
		} else if (opType.equalsIgnoreCase("uploadDtsData")) {
			uploadDtsData(request, response);
		} else if (opType.equalsIgnoreCase("impDtsData")) // 导入资源
		{
			importDtsData(request, response);
		} else if (opType.equalsIgnoreCase("exportDtsData")) // 导出资源
		{
			doTenantDTSExport(request, response);
		}
	}

	/**
	 * DTS操作中上传文件的通用处理（目前上传文件的作用只用于之后执行的导入操作）
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	@SuppressWarnings("unchecked")
	public void uploadDtsData(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter out = response.getWriter();

		// Only the exact lowercase "json" selects JSON output; null or any other value produces an
		// HTML page.
		String resultType = request.getParameter("resultType");
		Header header = getTenantDtsHeader(request);
		if (StringUtils.isBlank(header.getAuthId())) {
			if ("json".equals(resultType)) {
				out.println(DNHttpResponse.errorJson(res.getString("DNSERVER_2041")));
			} else {
				out.println(getSimpleAlertHTML("租户导入", res.getString("DNSERVER_2041")));
			}
			out.flush();
			return;
		}
		String sDtsType = request.getParameter("dtsType");
		// Only dtsType "0" enters the upload; a blank, missing or other value falls through to the
		// rejection message at the end of the method.
		if (!DNUtil.isNullOrBlanks(sDtsType) && sDtsType.equalsIgnoreCase("0")) {
			int iDtsType = Integer.parseInt(sDtsType);

			try {
				// get tmp directory
				String sTempBufPath = DTSHelper.getDTSIOTempBufPath();
				IOUtil.createFolder(sTempBufPath);

				DiskFileItemFactory disk = new DiskFileItemFactory();
				// Items up to 1 MB stay in memory; larger ones are spooled into the temporary
				// folder created above.
				disk.setSizeThreshold(1 * 1024 * 1024); // 只缓存1M
				disk.setRepository(new File(sTempBufPath)); // 设置临时文件的存放路径
				ServletFileUpload uploader = new ServletFileUpload(disk);
				List fileList = uploader.parseRequest(request);

				FileItem fileItem = null;
				if (fileList != null && fileList.size() > 0) {
					// Picks the first non-form item whose client file name ends in ".dts" in any
					// case, e.g. "DATA.DTS". Each rejected item resets fileItem to null, so a
					// non-null value after the loop means a match was found.
					for (int i = 0; i < fileList.size(); i++) {
						fileItem = (FileItem) fileList.get(i);
						if (fileItem == null || fileItem.isFormField()) // 不是表单项
						{
							fileItem = null;
							continue;
						}
						if (fileItem.getName().toLowerCase().endsWith(".dts")) // DTS文件
						{
							break;
						}
						fileItem = null;
					}
					if (fileItem == null) {
						throw new Exception("对不起，无文件(*.dts)被上传！");
					}

					String fileName = fileItem.getName();
					// A zero-byte file is rejected as well as a blank name.
					if (DNUtil.isNullOrBlanks(fileName) || fileItem.getSize() <= 0) {
						throw new Exception("对不起，您上传的为空文件！");
					}

					// 把数据缓存下来
					TenantDTSAssigner assigner = DTSManager.getInstance()
							.getTenantDtsAssigner(null, iDtsType, true);
					// fileName is reused here: the client's name is replaced by a server path
					// derived from the identity.
					fileName = DTSHelper.getTenantDTSDataFile(assigner.getIdentity());
					IOUtil.createFolder(fileName);
					fileItem.write(new File(fileName));

					String targetFolder = DTSHelper.getTenantDTSRootPath(assigner.getIdentity());
					try {
						// Any extraction failure is rewrapped with a prefix so it reaches the
						// outer catch and appears in the message shown to the client.
						unzipProcess(fileName, targetFolder);
					} catch (Exception e) {
						throw new Exception("[解压缩数据]-" + e.getMessage());
					}

					// 对数据进行基本检查及版本的判别
					TenantsDTSEntryProp tenantConf = TenantDTSImportThread.readTenants(assigner.getIdentity());
					tenantConf.getTenantIds();

					String sVersion = tenantConf.getkVersion();
					if (DNUtil.isNullOrBlanks(sVersion)) {
						throw new Exception("上传的数据中缺少必要的版本信息！");
					}
					// The JSON reply carries only the identity that the follow-up import request
					// must send.
					if ("json".equals(resultType))
					{
						out.println(DNHttpResponse.successJson("identity", assigner.getIdentity()));
						out.flush();
						return;
					}
					StringBuffer sb = new StringBuffer();
					sb.append("<script type='text/javascript'>");
					// The HTML reply is a script for a parent frame: it stores the identity in
					// parent.identity00 and calls parent._doImp to start the import request.
					sb.append("   parent.identity00=\"").append(assigner.getIdentity()).append("\";");
					sb.append("   parent._doImp();");
					sb.append("</script>");
					out.println(getSimpleHTML("租户导入", sb.toString()));
					out.flush();
					return;
				} else {
					throw new Exception("无文件被上传！");
				}
			} catch (Exception e) {
				// On the HTML path, the parent page is notified through parent._onAfterUploading
				// before the error alert is shown.
				if (!"json".equals(resultType)) {
					StringBuffer sb = new StringBuffer();
					sb.append("<script type='text/javascript'>");
					sb.append(" parent._onAfterUploading();");
					sb.append(" alert('");
					String s = e.getMessage();
					if (!DNUtil.isNullOrBlanks(s)) {
						// Turns each backslash into a slash so paths form no escape sequences
						// inside the script string, e.g. "D:\tmp\a.dts" becomes "D:/tmp/a.dts".
						s = s.replaceAll("\\\\", "/"); // 防止出现"\r","\n"等字符
						// Single quotes become double quotes because the message sits inside
						// alert('...').
						s = s.replaceAll("\\'", "\""); // 防止alert中出现'造成语法失效
					} else {
						s = "但无异常消息返回！";
					}
					// The Java literal "\\n" puts the two characters \n into the script, which the
					// alert shows as a line break.
					sb.append("导入数据遇到错误：\\n").append(s);
					sb.append("');");
					sb.append("</script>");
					out.println(getSimpleHTML("租户导入", sb.toString()));
					out.flush();
					return;
				}
				out.println(DNHttpResponse.errorJson("上传失败:" + e.getMessage()));
				out.flush();
				return;
			}
		}
		// Reached only when dtsType is not "0".
		if ("json".equals(resultType)) {
			out.println(DNHttpResponse.errorJson("当前文件上传只能用于导入操作中！"));
		} else {
			out.println(getSimpleAlertHTML("租户导入", "当前文件上传只能用于导入操作中！"));
		}
		out.flush();
	}

	/**
	 * 初始化导入
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	public void importDtsData(HttpServletRequest request, HttpServletResponse response) throws IOException {
		// The XML content type is set even when resultType asks for JSON.
		response.setContentType(CONTENT_TYPE_XML);
		PrintWriter out = response.getWriter();
		String expTenant = request.getParameter("expTenant");
		String resultType = request.getParameter("resultType");
		// Defaults to "xml", which errorResult and the final branch then use.
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}

		Header header = getTenantDtsHeader(request);
		String authId = header.getAuthId();
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}

		DTSProgress dtsResult = new DTSProgress();
		String sDtsType = request.getParameter("dtsType");
		if (StringUtils.isBlank(sDtsType)) {
			out.println(DNHttpResponse.errorResult("请指定dts类型（导入/导出）！", resultType));
			out.flush();
			out.close();
			return;
		}
		sDtsType = sDtsType.trim();
		// Accepts "0" or "1" after trimming, e.g. " 1 " parses to 1.
		if (!sDtsType.equalsIgnoreCase("0") && !sDtsType.equalsIgnoreCase("1")) {
			out.println(DNHttpResponse.errorResult("非法的dts类型（只能是导入或导出）！", resultType));
			out.flush();
			out.close();
			return;
		}
		int iDtsType = Integer.parseInt(sDtsType);

		String sIdentity = request.getParameter("identity");
		if (DNUtil.isNullOrBlanks(sIdentity)) {
			out.println(DNHttpResponse.errorResult("当前操作缺少必要的参数：identity", resultType));
			out.flush();
			out.close();
			return;
		}

		String errorMsg = null;
		String viewProgress = request.getParameter("viewProgress");
		// With viewProgress=true the request polls an operation already started under this
		// identity instead of starting a new import.
		if ("true".equalsIgnoreCase(viewProgress)) {
			TenantDTSGetProgressRequest req = new TenantDTSGetProgressRequest();
			req.setDtsType(iDtsType);
			req.setIdentity(sIdentity);
			TenantDTSGetProgressResponse res = DTSOperation.getTenantDTSProgress(header, req);
			if (null != res && res.getError().hasErrored()) {// 执行完成，但又不是正常完成
				errorMsg = res.getError().getErrorInfo();
				dtsResult.setErrInfo(errorMsg);
			} else {
				TenantDTSProgress progress = res.getProgress();
				dtsResult.filledByTenantDTSProgress(res.getIdentity(), progress);
			}
		} else {
			TenantDTSImpRequest req = new TenantDTSImpRequest();
			String tenantDts = request.getParameter("tenantsResources"); // 租户以及租户待导入的资源
			String[] resources2Dts = null; // 租户待导入资源

			if (tenantDts == null || tenantDts.trim().length() <= 0) {
				out.println(DNHttpResponse.errorResult("没有要导入的资源", resultType));
				out.flush();
				out.close();
				return;
			}

			// Splits on commas without trimming entries, e.g. "a,b" gives ["a","b"].
			resources2Dts = tenantDts.split(",");

			req.setTenantResources(resources2Dts);
			// Hands on the identity from the upload, and unzipped=true, because uploadDtsData has
			// already extracted the archive into that identity's folder.
			req.setExtraParams(new DNParameter[] { new DNParameter("identity", sIdentity), new DNParameter("unzipped", "true") });
			if ("true".equalsIgnoreCase(expTenant)) {
				req.setExpTenant(true);
			}
			TenantDTSImpResponse res = DTSOperation.importTenant(header, req);
			// Any error type other than ERRORTYPE_NOERROR marks the progress as over and carries
			// the error text.
			if (null != res && res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {// 执行完成，但又不是正常完成
				dtsResult.setOver(true);
				dtsResult.setErrInfo(res.getError().getErrorInfo());
			} else {
				// On success only the identity is returned, for later viewProgress polls.
				dtsResult.setIdentity(res.getIdentity());
			}
		}
		// JSON wraps the progress under "impResult"; otherwise its own XML form is written.
		if ("json".equals(resultType)) {
			out.println(DNHttpResponse.successJson("impResult", dtsResult));
		} else {
			out.println(dtsResult.toXML());
		}
		out.flush();
	}

	/**
	 * With a blank auth id, or with any parameter problem reported by getDTSAssigner, the log is
	 * not written. Otherwise the assigner renders its own log as HTML.
	 */
	public void doViewLogOperation(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Header header = getTenantDtsHeader(request);
		if (StringUtils.isBlank(header.getAuthId())) {
			return;
		}
		AbstractDTSAssigner assigner = getDTSAssigner(request, response, "HappyServer租户导入导出日志", header);
		if (assigner == null) {
			return;
		}
		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter out = response.getWriter();
		out.println(assigner.log2htmlContent());
		out.flush();
	}

	/**
	 * 租户导出
	 * 
	 * @throws IOException
	 */
	public void doTenantDTSExport(HttpServletRequest request, HttpServletResponse response) throws IOException {
		response.setContentType(CONTENT_TYPE_XML);
		PrintWriter out = response.getWriter();
		DTSProgress dtsResult = new DTSProgress();
		String expTenant = request.getParameter("expTenant");
		String resultType = request.getParameter("resultType");
		String sDtsType = request.getParameter("dtsType");
		// dtsType is read before the auth check and is used here only by the progress query.
		int iDtsType = Integer.parseInt(sDtsType);
		Header header = getTenantDtsHeader(request);
		String authId = header.getAuthId();
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}
		String viewProgress = request.getParameter("viewProgress");
		if ("true".equalsIgnoreCase(viewProgress)) {
			// 查看导出进度
			String sIdentity = request.getParameter("identity");
			if (DNUtil.isNullOrBlanks(sIdentity)) {
				dtsResult.setErrInfo("当前操作缺少必要的参数：identity");
			} else {
				TenantDTSGetProgressRequest req = new TenantDTSGetProgressRequest();
				req.setDtsType(iDtsType);
				req.setIdentity(sIdentity);
				TenantDTSGetProgressResponse res = DTSOperation.getTenantDTSProgress(header, req);
				if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
					dtsResult.setErrInfo(res.getError().getErrorInfo());
					// The progress is marked over only when the error carries non-blank text.
					dtsResult.setOver(!DNUtil.isNullOrBlanks(res.getError().getErrorInfo()));
				} else {
					TenantDTSProgress progress = res.getProgress();
					dtsResult.filledByTenantDTSProgress(res.getIdentity(), progress);
				}
			}
		} else {
			// Export always runs with mode 1.
			int iDtsMode = 1;
			String tenantDts = request.getParameter("tenantsResources"); // 租户以及租户待导出的资源
			String[] resources2Dts = null; // 租户待导出资源
			// A missing or blank tenantsResources leaves resources2Dts null, and that null is
			// passed to the request.
			if (tenantDts != null && tenantDts.trim().length() > 0) {
				// Recovers text the container decoded as ISO-8859-1: the string is turned back
				// into those bytes and decoded as UTF-8, so a UTF-8 tenant name sent in the query
				// comes back as its original characters.
				tenantDts = new String(tenantDts.getBytes("iso-8859-1"), "UTF-8");
				resources2Dts = tenantDts.split(",");
			}
			TenantDTSExpRequest req = new TenantDTSExpRequest();
			req.setMode(iDtsMode);
			req.setTenantResources(resources2Dts);
			// The tenant id comes from the session pool by auth id, not from a request parameter.
			req.setTenantId(SessionPool.getInstance().getTenantId(header.getAuthId()));
			if ("true".equalsIgnoreCase(expTenant)) {
				req.setExpTenant(true);
			}
			TenantDTSExpResponse res = DTSOperation.exportTenant(header, req);
			if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				dtsResult.setOver(true);
				dtsResult.setErrInfo(res.getError().getErrorInfo());
			} else {
				dtsResult.setIdentity(res.getIdentity());
			}
		}

		if ("json".equals(resultType)) {
			// JSON wraps the progress under "expResult".
			out.println(DNHttpResponse.successJson("expResult", dtsResult));
		} else {
			out.println(dtsResult.toXML());
		}
		out.flush();
	}

	/**
	 * An authId request parameter takes precedence over the session's auth id. If the session pool
	 * does not report a valid session, the returned header carries a null auth id, which every
	 * handler treats as not logged in. The header always targets the system volume.
	 */
	private Header getTenantDtsHeader(HttpServletRequest request) {
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(request.getSession());
		}
		AuthInfo ai = SessionPool.getInstance().findAuthInfo(authId);
		// 检测当前session是否登录
		if (!SessionPool.getInstance().isValidSession(ai)) {
			authId = null;
		}
		Header header = new Header();
		header.setTargetVolume(com.valrerio.knowledge.Const.SYSTEM_VOLUME);
		header.setAuthId(authId);
		return header;
	}

	/**
	 * 获取租户导出文件
	 * 
	 * @param request
	 * @param response
	 * @throws IOException
	 */
	private void downloadTenantDtsData(HttpServletRequest request, HttpServletResponse response) throws IOException {
		Header header = getTenantDtsHeader(request);
		String authId = header.getAuthId();
		if (StringUtils.isBlank(authId)) {
			return;
		}
		AbstractDTSAssigner assigner = getDTSAssigner(request, response, "获取租户dts结果文件", header);
		if (assigner == null) {
			return;
		}
		String sDtsType = request.getParameter("dtsType");
		int dtsType = Integer.parseInt(sDtsType);
		TenantDTSExpRequest req = new TenantDTSExpRequest();
		// The mode is the dtsType validated by getDTSAssigner, so it is 0 or 1.
		req.setMode(dtsType);
		req.setIdentity(assigner.getIdentity());
		// The fetchDTSData flag asks exportTenant for the stored result, which is then read from
		// getDtsData.
		req.setExtraParams(new DNParameter[] { new DNParameter("fetchDTSData", "1") });
		TenantDTSExpResponse res = DTSOperation.exportTenant(header, req);
		if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			// Nothing has been written yet, so the error can still go out as the whole body.
			PrintWriter out = response.getWriter();
			out.println(DNHttpResponse.errorJson(res.getError().getErrorInfo()));
			out.flush();
			return;
		}
		byte[] datas = res.getDtsData();
		response.setContentType(CONTENT_TYPE_BINARY); // 发送二进制流
		// The content length is set from the array before any byte is written.
		response.setContentLength(datas.length);
		// 类似租户导出结果文件V640R.dts这样;
		String version = "6.4.0".replaceAll("\\.", "");
		// R is chosen when the current knowledge feature is related to a database, otherwise F.
		char kdTypeChar = KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature().isRelatedDB() ? 'R' : 'F';
		StringBuffer fileNameBuf = new StringBuffer();
		fileNameBuf.append("租户导出结果文件V").append(version).append(kdTypeChar).append(".dts");
		// URLEncoder turns spaces into "+", which are replaced by "%20" so the file name is read
		// back with spaces.
		response.addHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileNameBuf.toString(), "UTF-8").replace("+", "%20"));

		byte[] b = new byte[2048];
		ServletOutputStream servletOut = response.getOutputStream();
		try {
			ByteArrayInputStream bais = new ByteArrayInputStream(datas);
			try {
				int len;
				// Copies in 2048-byte chunks; read returns -1 at the end, which stops the loop.
				while ((len = bais.read(b)) > 0) {
					servletOut.write(b, 0, len);
				}
			} finally {
				bais.close();
			}
		} finally {
			// The outer finally flushes and closes the servlet stream even when the copy throws.
			servletOut.flush();
			servletOut.close();
		}
	}

	/**
	 * Checks dtsType and identity, then looks up an existing assigner. Each failure writes a JSON
	 * error under an HTML content type and returns null, so callers only need to return. The
	 * resultHTMLTitle argument is not read in the body.
	 */
	private AbstractDTSAssigner getDTSAssigner(HttpServletRequest request, HttpServletResponse response, String resultHTMLTitle,
			Header header) throws IOException {
		// 要求传入的参数包括：
		// 1、dts类型
		// 2、identity值
		int dtsType;
		String sIdentity;
		String sDtsType = request.getParameter("dtsType");
		if (DNUtil.isNullOrBlanks(sDtsType)) {
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(DNHttpResponse.errorJson("请指定dts类型（导入/导出）！"));
			out.flush();
			return null;
		}
		sDtsType = sDtsType.trim();
		// As in importDtsData, only "0" or "1" after trimming is accepted.
		if (!sDtsType.equalsIgnoreCase("0") && !sDtsType.equalsIgnoreCase("1")) {
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(DNHttpResponse.errorJson("非法的dts类型（只能是导入或导出）！"));
			out.flush();
			return null;
		}
		dtsType = Integer.parseInt(sDtsType);
		sIdentity = request.getParameter("identity");
		if (DNUtil.isNullOrBlanks(sIdentity)) {
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(DNHttpResponse.errorJson("异常：没有指定必要的参数：identity。"));
			out.flush();
			return null;
		}

		// Passes false, unlike the upload, and a null result is reported as an operation that was
		// not found or has expired.
		AbstractDTSAssigner assigner = (AbstractDTSAssigner) (DTSManager.getInstance().getTenantDtsAssigner(sIdentity, dtsType, false));
		if (assigner == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("没有找到指定的DTS操作，identity=").append(sIdentity);
			sb.append("，或者该DTS操作已过期。");
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(DNHttpResponse.errorJson(sb.toString()));
			out.flush();
			return null;
		}

		return assigner;
	}

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// POST, which carries the multipart upload, goes through the same opType dispatch.
		doGet(request, response);
	}

	@Override
	public void init() throws ServletException {
	}

	/**
	 * Wraps the content in a minimal page whose meta tags disable caching; the title and body text
	 * are inserted as given.
	 */
	private String getSimpleHTML(String title, String bodyContent) {
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		sb.append("<head>");
		sb.append("<title>");
		sb.append(title);
		sb.append("</title>");
		sb.append("<meta http-equiv=\"Content-Type\" content=\"").append(CONTENT_TYPE_HTML).append("\">");
		sb.append("<meta http-equiv=\"pragma\" content=\"no-cache\">");
		sb.append("<meta http-equiv=\"cache-control\" content=\"no-cache\">");
		sb.append("<meta http-equiv=\"expires\" content=\"0\">");
		sb.append("</head>");
		sb.append("<body>");
		sb.append(bodyContent);
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Places the message inside alert('...') and wraps the script in the page from getSimpleHTML.
	 */
	private String getSimpleAlertHTML(String title, String message) {
		StringBuffer sb = new StringBuffer();
		sb.append("<script type='text/javascript'>alert('");
		sb.append(message);
		sb.append("');</script>");
		return getSimpleHTML(title, sb.toString());
	}

	/**
	 * 解压数据文件
	 * 
	 * @param zipFile
	 * @param targetFolder
	 * @throws Exception
	 */
	private void unzipProcess(String zipFile, String targetFolder) throws Exception {
		// The archive is deleted only after extraction completes, since an exception from
		// unZipFile skips the delete.
		IOUtil.createFolder(targetFolder);
		IOUtil.unZipFile(zipFile, targetFolder);
		IOUtil.deleteFile(zipFile);
	}
}
