/*
 * Serves the browser side of volume export and import over HTTP. doGet reads the opType parameter
 * and sends the request to one of four handlers: view an assigner's log as HTML, download an
 * export archive, upload a .dts archive for import, or start or poll an import. With no opType it
 * starts or polls an export. Each handler gets an auth id through getVolumeDtsHeader and passes
 * the work to DTSOperation with a Header that targets the system volume. Jobs are tracked by an
 * identity string that the client receives and sends back on later calls. For an import,
 * uploadDtsData runs first: it creates the identity, then stores and unzips the archive.
 * impDtsData is then called, first to start and then with viewProgress=true to poll.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.dnserver.http.response.DNHttpResponse;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.dts.volume.DTSProgress;
import com.valrerio.knowledge.dts.volume.VolumeDTSAssigner;
import com.valrerio.knowledge.dts.volume.VolumeDTSEntryProp;
import com.valrerio.knowledge.dts.volume.VolumeDTSProgress;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.VolumeDTSExpRequest;
import com.valrerio.knowledge.request.VolumeDTSGetProgressRequest;
import com.valrerio.knowledge.request.VolumeDTSImpRequest;
import com.valrerio.knowledge.response.VolumeDTSExpResponse;
import com.valrerio.knowledge.response.VolumeDTSGetProgressResponse;
import com.valrerio.knowledge.response.VolumeDTSImpResponse;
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

public class VolumeDTSServlet extends HttpServlet {
	private static final long serialVersionUID = -6179613918239791787L;
	/**
	 * Supplies the text for key DNSERVER_2041, which is sent when no valid auth id is found.
	 * Several methods later declare a local named res that shadows this field, so each bundle
	 * lookup happens before that declaration.
	 */
	protected static ResourceBundle res = ResourceBundle
			.getBundle("com.valrerio.knowledge.Res");
	/**
	 * These three content types match the three kinds of reply: XML progress documents, HTML pages
	 * carrying alerts or script, and the raw archive download.
	 */
	private static final String CONTENT_TYPE_XML = "text/xml;charset=UTF-8";
	private static final String CONTENT_TYPE_HTML = "text/html;charset=UTF-8";
	private static final String CONTENT_TYPE_BINARY = "application/octet-stream";

	public void init() throws ServletException {
	}

	public void destroy() {
		super.destroy();
	}

	/**
	 * The job is marked over only when the error text is non-blank, so blank text clears the over
	 * flag. A null progress object is ignored.
	 */
	private void setDTSResultErrorInfo(DTSProgress dtsResult, String errInfo) {
		if (dtsResult != null) {
			dtsResult.setErrInfo(errInfo);
			dtsResult.setOver(!DNUtil.isNullOrBlanks(errInfo));
		}
	}

	/**
	 * Flushes the writer but leaves it open. A null writer or a null progress object makes this a
	 * no-op.
	 */
	private void sendXMLResponse(PrintWriter out, DTSProgress dtsResult) {
		if (out == null || dtsResult == null) {
			return;
		}
		out.println(dtsResult.toXML());
		out.flush();
	}

	/**
	 * 获取简单的HTML页面
	 * 
	 * @param title
	 *            标题
	 * @param bodyContent
	 *            主体内容
	 * @return
	 */
	private String getSimpleHTML(String title, String bodyContent) {
		// The title and body are appended exactly as given, so callers put ready-made HTML or
		// script into bodyContent. The meta tags force UTF-8 and ask the browser not to cache the
		// page.
		StringBuffer sb = new StringBuffer();
		sb.append("<html>");
		{
			// 头部开始
			sb.append("<head>");
			sb.append("<title>");
			sb.append(title);
			sb.append("</title>");
			sb.append("<meta http-equiv=\"Content-Type\" content=\"");
			sb.append(CONTENT_TYPE_HTML);
			sb.append("\">");
			sb.append("<meta http-equiv=\"pragma\" content=\"no-cache\">");
			sb.append("<meta http-equiv=\"cache-control\" content=\"no-cache\">");
			sb.append("<meta http-equiv=\"expires\" content=\"0\">");
			// 头部结束
			sb.append("</head>");
		}
		sb.append("<body>");
		sb.append(bodyContent);
		sb.append("</body>");
		sb.append("</html>");
		return sb.toString();
	}

	/**
	 * Wraps the message in an alert('...') script. A null message is appended by StringBuffer as
	 * the text null.
	 */
	private String getSimpleAlertHTML(String title, String message) {
		// 转义消息，使其只能作为JS字符串内容输出
		String safeMessage = message;
		if (safeMessage != null) {
			// Backslashes are doubled first so the backslashes added by the later replacements are
			// not doubled again. For example, a\'b<c becomes a\\\'b\x3cc.
			safeMessage = safeMessage.replace("\\", "\\\\")
					.replace("'", "\\'").replace("<", "\\x3c");
		}
		StringBuffer sb = new StringBuffer();
		sb.append("<script type='text/javascript'>").append("alert('");
		sb.append(safeMessage).append("');").append("</script>");
		return getSimpleHTML(title, sb.toString());
	}

	/**
	 * The authId request parameter takes priority over the id stored in the HTTP session. If
	 * SessionPool rejects the session, the id is set to null, and callers treat a blank id as not
	 * logged in. The target volume is always SYSTEM_VOLUME.
	 */
	private Header getVolumeDtsHeader(HttpServletRequest request) {
		String authId = request.getParameter("authId");
		if (StringUtils.isBlank(authId)) {
			authId = HttpSessionManage.getInstance().getAuthId(
					request.getSession());
		}

		AuthInfo ai = SessionPool.getInstance().findAuthInfo(authId);
		if (!SessionPool.getInstance().isValidSession(ai)) {
			authId = null;
		}

		Header header = new Header();
		header.setTargetVolume(Const.SYSTEM_VOLUME);
		header.setAuthId(authId);
		return header;
	}

	/**
	 * getDTSAssigner validates dtsType and identity first. If it returns null, it has already
	 * written the alert page.
	 */
	private void fetchVolumeDtsData(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		AbstractDTSAssigner assigner = this.getDTSAssigner(request, response,
				"获取dts结果文件");
		if (assigner == null) {
			return;
		}

		String sDtsType = request.getParameter("dtsType");
		int dtsType = Integer.parseInt(sDtsType);

		Header header = getVolumeDtsHeader(request);
		String authId = header.getAuthId();
		// Without a valid auth id, the method returns without writing anything.
		if (StringUtils.isBlank(authId))
			return;

		// Asks exportVolumes for the stored archive by passing the assigner's identity and the
		// extra parameter fetchDTSData=1. The bytes are then read from getDtsData.
		VolumeDTSExpRequest req = new VolumeDTSExpRequest();
		req.setMode(dtsType);
		req.setVolumeNames(null);
		req.setIdentity(assigner.getIdentity());
		req.setExtraParams(new DNParameter[] { new DNParameter(
				"fetchDTSData", "1") });
		VolumeDTSExpResponse res = DTSOperation.exportVolumes(header,
				req);
		// On failure, the error text is returned as an HTML page instead of the file.
		if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
			PrintWriter out = response.getWriter();
			out.println(this.getSimpleHTML("下载dts结果文件", res.getError().getErrorInfo()));
			out.flush();
			return;
		}
		byte[] dtsData = res.getDtsData();

		// 设置响应HTTP消息头
		response.setContentType(CONTENT_TYPE_BINARY);
		response.setContentLength(dtsData.length);
		// 获取服务器的版本
		String version = "6.4.0";
		// The dots are removed, so "6.4.0" becomes "640". The file name then ends in V640R.dts for
		// a related database, or V640F.dts otherwise.
		version = version.replaceAll("\\.", "");
		// 获取知识库的类型：R-关联库，F-全文检索库
		char kdTypeChar = 'F';
		if (KnowledgeFeatureProvider.getInstance().getCurrKnowledgeFeature()
				.isRelatedDB()) {
			kdTypeChar = 'R';
		}
		// 生成文件名
		StringBuffer fileNameBuf = new StringBuffer();
		fileNameBuf.append("应用导出结果文件");
		fileNameBuf.append("V");
		fileNameBuf.append(version);
		fileNameBuf.append(kdTypeChar);
		fileNameBuf.append(".dts");
		// URLEncoder turns the non-ASCII characters into %XX UTF-8 sequences, so the header value
		// stays ASCII.
		response.addHeader(
				"Content-Disposition",
				"attachment; filename="
						+ URLEncoder
								.encode(fileNameBuf.toString(), "UTF-8"));
		// 向响应流中写数据
		byte[] buffer = new byte[2048];
		ServletOutputStream outStream = response.getOutputStream();
		try {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(
					dtsData);
			try {
				int len;
				// Copies 2048 bytes at a time. read returns -1 at the end of the array, which ends
				// the loop. The finally blocks close both streams even if a write fails.
				while ((len = inputStream.read(buffer)) > 0) {
					outStream.write(buffer, 0, len);
				}
			} finally {
				inputStream.close();
			}
		} finally {
			outStream.flush();
			outStream.close();
		}
	}

	/**
	 * 验证dts相关参数，并根据传入的参数：identity和dtsType来获取相应的DTS执行操作（如果没找到，则返回null），
	 */
	private AbstractDTSAssigner getDTSAssigner(HttpServletRequest request,
			HttpServletResponse response, String resultHTMLTitle)
			throws IOException {
		// Each failed check writes an alert page and returns null. Callers must therefore stop as
		// soon as they get null, because the response is already written.
		String sDtsType = request.getParameter("dtsType");
		if (DNUtil.isNullOrBlanks(sDtsType)) {
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(this.getSimpleAlertHTML(resultHTMLTitle, "请指定dts类型（导入/导出）！"));
			out.flush();
			return null;
		}
		sDtsType = sDtsType.trim();
		// After trimming, only "0" or "1" is accepted. equalsIgnoreCase behaves like equals for
		// these digits.
		if (!sDtsType.equalsIgnoreCase("0")
				&& !sDtsType.equalsIgnoreCase("1")) {
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(this
					.getSimpleAlertHTML(resultHTMLTitle, "非法的dts类型（只能是导入或导出）！"));
			out.flush();
			return null;
		}

		int dtsType = Integer.parseInt(sDtsType);
		// 获取标识identity号
		String sIdentity = "";
		sIdentity = request.getParameter("identity");
		if (DNUtil.isNullOrBlanks(sIdentity)) {
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(this.getSimpleAlertHTML(resultHTMLTitle,
					"异常：没有指定必要的参数：identity。"));
			out.flush();
			return null;
		}
		// The third argument is false here. uploadDtsData passes true with a null identity to
		// obtain a new assigner. A null result is reported as an unknown or expired identity.
		AbstractDTSAssigner assigner = (AbstractDTSAssigner) DTSManager
				.getInstance().getVolumeDtsAssigner(sIdentity, dtsType,
						false);
		if (assigner == null) {
			StringBuffer sb = new StringBuffer();
			sb.append("没有找到指定的DTS操作，identity=").append(sIdentity);
			sb.append("，或者该DTS操作已过期。");
			response.setContentType(CONTENT_TYPE_HTML);
			PrintWriter out = response.getWriter();
			out.println(this.getSimpleAlertHTML(resultHTMLTitle,
					sb.toString()));
			out.flush();
			return null;
		}
		return assigner;
	}

	/*
	 * 执行查看log日志文件的操作。
	 */
	private void doViewLogOperation(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// The log is rendered to HTML by the assigner itself. This handler only validates the
		// request and writes the result.
		AbstractDTSAssigner assigner = this.getDTSAssigner(request, response, "HappyServer应用导入导出日志");
		if (assigner == null) {
			return;
		}
		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter out = response.getWriter();
		out.println(assigner.log2htmlContent());
		out.flush();
	}

	/**
	 * 执行整个服务器的导出操作。
	 */
	private void doVolumeDTSExport(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// 只声明接收和传递XML格式的消息
		response.setContentType(CONTENT_TYPE_XML);
		PrintWriter out = response.getWriter();

		// 操作描述
		DTSProgress dtsResult = new DTSProgress();
		// Validation errors here are returned as progress XML with the error text set and the over
		// flag on, not as HTML.
		String sDtsType = request.getParameter("dtsType");
		if (DNUtil.isNullOrBlanks(sDtsType)) {
			this.setDTSResultErrorInfo(dtsResult, "请指定dts类型（导入/导出）！");
			this.sendXMLResponse(out, dtsResult);
			return;
		}
		sDtsType = sDtsType.trim();
		if (!sDtsType.equalsIgnoreCase("0")
				&& !sDtsType.equalsIgnoreCase("1")) {
			this.setDTSResultErrorInfo(dtsResult, "非法的dts类型（只能是导入或导出）！");
			this.sendXMLResponse(out, dtsResult);
			return;
		}
		int iDtsType = Integer.parseInt(sDtsType);

		Header header = getVolumeDtsHeader(request);
		String authId = header.getAuthId();
		// Writes an error result instead of progress XML and closes the writer.
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(
					res.getString("DNSERVER_2041"), sDtsType));
			out.flush();
			out.close();
			return;
		}

		// viewProgress=true polls an existing export by identity. Any other value starts a new
		// export.
		String viewProgress = request.getParameter("viewProgress");
		if ("true".equalsIgnoreCase(viewProgress)) {
			String sIdentity = request.getParameter("identity");
			if (DNUtil.isNullOrBlanks(sIdentity)) {
				// This error is set directly, so unlike the other error paths the over flag is not
				// changed.
				dtsResult.setErrInfo("当前操作缺少必要的参数：identity");
			} else {
				VolumeDTSGetProgressRequest req = new VolumeDTSGetProgressRequest();
				req.setDtsType(iDtsType);
				req.setIdentity(sIdentity);
				VolumeDTSGetProgressResponse res = DTSOperation
						.getVolumeDTSProgress(header, req);
				if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
					this.setDTSResultErrorInfo(dtsResult, res.getError()
							.getErrorInfo());
				} else {
					VolumeDTSProgress progress = res.getProgress();
					dtsResult.filledByVolumeDTSProgress(res.getIdentity(),
							progress);
				}
			}
		} else {
			// The mode defaults to 1, and a value that fails to parse silently keeps it.
			int iDtsMode = 1;
			String dtsMode = request.getParameter("dtsMode");
			if (!DNUtil.isNullOrBlanks(dtsMode)) {
				try {
					iDtsMode = Integer.parseInt(dtsMode);
				} catch (Exception e) {
				}
			}
			String volume2Dts = request.getParameter("volumes");
			if (volume2Dts != null) {
				// Reinterprets the parameter's characters as ISO-8859-1 bytes and decodes them as
				// UTF-8. This assumes the container decoded the raw UTF-8 bytes as Latin-1.
				volume2Dts = new String(volume2Dts.getBytes("iso-8859-1"), "UTF-8");
			}
			String[] volumes2Dts = null;
			// For example, "a;b" becomes ["a","b"]. A missing or blank parameter leaves
			// volumeNames null.
			if (volume2Dts != null && volume2Dts.trim().length() > 0) {
				volumes2Dts = volume2Dts.split(";");
			}

			VolumeDTSExpRequest req = new VolumeDTSExpRequest();
			req.setMode(iDtsMode);
			req.setVolumeNames(volumes2Dts);
			VolumeDTSExpResponse res = DTSOperation
					.exportVolumes(header, req);
			if (res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				dtsResult.setOver(true);
				dtsResult.setErrInfo(res.getError().getErrorInfo());
			} else {
				// The returned identity is what the client sends with viewProgress=true to poll
				// this export.
				dtsResult.setIdentity(res.getIdentity());
			}
		}

		out.println(dtsResult.toXML());
		out.flush();
	}

	/**
	 * Replies are HTML pages whose script talks to the parent frame, because the upload is posted
	 * from a page embedded in another.
	 */
	private void uploadDtsData(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// 声明接收HTML格式的消息
		response.setContentType(CONTENT_TYPE_HTML);
		PrintWriter out = response.getWriter();

		Header header = getVolumeDtsHeader(request);
		if (StringUtils.isBlank(header.getAuthId())) {
			out.println(this.getSimpleAlertHTML("应用导入",
					res.getString("DNSERVER_2041")));
			out.flush();
			return;
		}

		// 获取导入的类型：0-导入，1-导出
		String sDtsType = request.getParameter("dtsType");
		// 只能执行导入类型
		if (DNUtil.isNullOrBlanks(sDtsType)
				|| !sDtsType.equalsIgnoreCase("0")) {
			out.println(this.getSimpleAlertHTML("应用导入", "当前文件上传只能用于导入操作中！"));
			out.flush();
			return;
		}
		int iDtsType = Integer.parseInt(sDtsType);
		try {
			String sTempBufPath = DTSHelper.getDTSIOTempBufPath();
			IOUtil.createFolder(sTempBufPath);
			// Uploaded items larger than 1 MB are spooled to temporary files in the DTS temp
			// folder instead of being held in memory.
			DiskFileItemFactory diskFactory = new DiskFileItemFactory();
			// 内存缓存临界值 1M
			diskFactory.setSizeThreshold(1024 * 1024);
			// 临时文件目录
			diskFactory.setRepository(new File(sTempBufPath));

			ServletFileUpload uploader = new ServletFileUpload(diskFactory);
			List fileList = uploader.parseRequest(request);
			if (fileList == null || fileList.size() <= 0) {
				throw new Exception("无文件被上传！");
			}
			FileItem fileItem = null;
			// Picks the first non-form item whose name ends in .dts, ignoring case. Setting
			// fileItem to null at the end of each non-matching pass leaves it null when nothing
			// matches. For example, the items [text field, a.zip, b.DTS] select b.DTS.
			for (int i = 0; i < fileList.size(); i++) {
				fileItem = (FileItem) fileList.get(i);
				if (null != fileItem && !fileItem.isFormField()) {
					// 只能接收上传的压缩数据包格式
					if (fileItem.getName().toLowerCase().endsWith(".dts")) {
						break;
					}
				}
				fileItem = null;
			}
			if (fileItem == null) {
				throw new Exception("对不起，无文件(*.dts)被上传！");
			}
			// 获取文件名
			String fileName = fileItem.getName();
			if (DNUtil.isNullOrBlanks(fileName) || fileItem.getSize() <= 0) {
				throw new Exception("对不起，您上传的为空文件！");
			}
			// 创建一个Volume Assigner
			VolumeDTSAssigner assigner = DTSManager
					.getInstance().getVolumeDtsAssigner(null, iDtsType,
							true);

			// 根据当前的标识identity来获取保存上传文件的路径
			fileName = DTSHelper
					.getVolumeDTSDataFile(assigner.getIdentity());
			IOUtil.createFolder(fileName);
			fileItem.write(new File(fileName));

			// 执行数据包的解压缩操作
			String targetFolder = DTSHelper.getVolumeDTSRootPath(assigner
					.getIdentity());
			try {
				// unzipProcess deletes the archive after extracting it. Extraction errors are
				// given a prefix and rethrown to the catch below.
				this.unzipProcess(fileName, targetFolder);
			} catch (Exception e) {
				e.printStackTrace();
				throw new Exception("[解压缩数据]-" + e.getMessage());
			}

			// 检查导入的是否有"系统管理"应用
			// 服务器未初始化时，必须导入"系统管理"应用。
			// 如果导入数据中含有"系统管理"应用，则给出提示用户是否继续操作（即删掉所有应用数据）
			VolumeDTSEntryProp volumeConf = VolumeDTSImportThread
					.readVolumes(assigner.getIdentity());
			String[] dtsVolumes = volumeConf.getVolumeNames();
			// ****************************************
			// 计算服务器属性
			// ****************************************
			boolean isDNServerInited = DTSHelper.isDNServerInitialized();
			// An uninitialized server can only be set up from an upload that contains the system
			// volume.
			if (!isDNServerInited && !existsSysVolume(dtsVolumes)) {
				throw new Exception(
						"HappyServer尚未初始化，所以，上传的数据中必须包含“系统管理”应用！");
			}
			String sVersion = volumeConf.getKVersion();
			if (DNUtil.isNullOrBlanks(sVersion)) {
				throw new Exception("上传的数据中缺少必要的版本信息！");
			}
			
			// 返回JS调用文本
			StringBuffer sb = new StringBuffer();
			// Both branches store the identity in parent.identity00. If the system volume is
			// included, the user must confirm before parent._doImp runs; cancelling calls
			// parent._onAfterUploading. Otherwise the import starts at once.
			if (this.existsSysVolume(dtsVolumes)) {
				sb.append("<script type='text/javascript'>");
				sb.append("   parent.identity00=\"").append(
						assigner.getIdentity()).append("\";");
				sb
						.append(
								"   if(confirm('请注意：\\n您导入的数据中含有“系统管理”应用，继续操作将删除服务器端所有应用的数据，\\n是否导入？')){")
						.append("      parent._doImp();").append("   }else{")
						.append("   parent._onAfterUploading();")
						.append("   }").append("</script>");
			} else {
				sb.append("<script type='text/javascript'>");
				sb.append("   parent.identity00=\"").append(
						assigner.getIdentity()).append("\";");
				sb.append("   parent._doImp();");
				sb.append("</script>");
			}
			out.println(this.getSimpleHTML("应用导入", sb.toString()));
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
			StringBuffer sb = new StringBuffer();
			sb.append("<script type='text/javascript'>");
			sb.append(" parent._onAfterUploading();").append(" alert('");
			String s = e.getMessage();
			if (!DNUtil.isNullOrBlanks(s)) {
				// Backslashes become '/' and single quotes become double quotes so the text fits
				// inside alert('...'). For example, C:\a'b becomes C:/a"b.
				s = s.replaceAll("\\\\", "/");
				s = s.replaceAll("\\'", "\"");
			} else {
				s = "但无异常消息返回！";
			}
			sb.append("导入数据遇到错误：\\n").append(s);
			sb.append("');");
			sb.append("</script>");
			out.println(this.getSimpleHTML("应用导入", sb.toString()));
			out.flush();
		}
	}

	/**
	 * resultType defaults to "xml" and only selects the format of the DNHttpResponse error
	 * replies. Those error paths also close the writer.
	 */
	private void importDtsData(HttpServletRequest request,
			HttpServletResponse response) throws IOException {
		// 只声明接收和传递XML格式的消息
		response.setContentType(CONTENT_TYPE_XML);
		PrintWriter out = response.getWriter();

		String resultType = request.getParameter("resultType");
		if (StringUtils.isBlank(resultType)) {
			resultType = "xml";
		}
		Header header = getVolumeDtsHeader(request);
		String authId = header.getAuthId();
		if (StringUtils.isBlank(authId)) {
			out.println(DNHttpResponse.errorResult(
					res.getString("DNSERVER_2041"), resultType));
			out.flush();
			out.close();
			return;
		}

		// 操作描述
		DTSProgress dtsResult = new DTSProgress();
		// 获取导入的类型
		String sDtsType = request.getParameter("dtsType");
		if (StringUtils.isBlank(sDtsType)) {
			out.println(DNHttpResponse.errorResult("请指定dts类型（导入/导出）！",
					resultType));
			out.flush();
			out.close();
			return;
		}
		sDtsType = sDtsType.trim();
		if (!sDtsType.equalsIgnoreCase("0")
				&& !sDtsType.equalsIgnoreCase("1")) {
			out.println(DNHttpResponse.errorResult("非法的dts类型（只能是导入或导出）！",
					resultType));
			out.flush();
			out.close();
			return;
		}
		int iDtsType = Integer.parseInt(sDtsType);
	
		String sIdentity = request.getParameter("identity");
		if (DNUtil.isNullOrBlanks(sIdentity)) {
			out.println(DNHttpResponse.errorResult("当前操作缺少必要的参数：identity",
					resultType));
			out.flush();
			out.close();
			return;
		}

		// 返回操作结果
		boolean bSuccess = false;
		String errorMsg = null;
		String viewProgress = request.getParameter("viewProgress");
		// Polling reports errors by marking the progress as over with the error text. Otherwise it
		// copies the job's progress under the returned identity.
		if ("true".equalsIgnoreCase(viewProgress)) {
			VolumeDTSGetProgressRequest req = new VolumeDTSGetProgressRequest();
			req.setDtsType(iDtsType);
			req.setIdentity(sIdentity);
			VolumeDTSGetProgressResponse res = DTSOperation
					.getVolumeDTSProgress(header, req);
			if (null != res && res.getError().hasErrored()) {
				errorMsg = res.getError().getErrorInfo();
				dtsResult.setOver(true);
				dtsResult.setErrInfo(errorMsg);
			} else {
				VolumeDTSProgress progress = res.getProgress();
				dtsResult.filledByVolumeDTSProgress(res.getIdentity(),
						progress);
				bSuccess = true;
			}
		} else {
			VolumeDTSImpRequest req = new VolumeDTSImpRequest();
			int iDTSMode = 0;
			// rwv set to "true" or "1", ignoring case, selects mode 1. Anything else, including a
			// missing value, keeps mode 0.
			String rewriteVolume = request.getParameter("rwv");
			if (!DNUtil.isNullOrBlanks(rewriteVolume)
					&& (rewriteVolume.equalsIgnoreCase("true") || rewriteVolume
							.equalsIgnoreCase("1"))) {
				iDTSMode = 1;
			}
			req.setMode(iDTSMode);
			// Passes the upload's identity and unzipped=true, which match the folder that
			// uploadDtsData has already extracted.
			req.setExtraParams(new DNParameter[] {
					new DNParameter("identity", sIdentity),
					new DNParameter("unzipped", "true") });
			VolumeDTSImpResponse res = DTSOperation
					.importVolumes(header, req);
			if (null != res
					&& res.getError().getErrorType() != Const.ERRORTYPE_NOERROR) {
				dtsResult.setOver(true);
				dtsResult.setErrInfo(res.getError().getErrorInfo());
			} else {
				// The identity is returned so the client can poll this import with
				// viewProgress=true.
				dtsResult.setIdentity(res.getIdentity());
			}
		}
		out.println(dtsResult.toXML());
		out.flush();
	}

	/**
	 * 根据传入参数识别出各种类型的DTS操作请求
	 */
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// The encoding is set before any parameter is read. opType is compared ignoring case, an
		// unknown opType writes no response body, and a missing one means export.
		request.setCharacterEncoding("UTF-8");

		String sOpType = request.getParameter("opType");
		if (sOpType != null) {
			if (sOpType.equalsIgnoreCase("viewLog")) {
				doViewLogOperation(request, response);
			} else if (sOpType.equalsIgnoreCase("fetchDtsData")) {
				fetchVolumeDtsData(request, response);
			} else if (sOpType.equalsIgnoreCase("uploadDtsData")) {
				uploadDtsData(request, response);
			} else if (sOpType.equalsIgnoreCase("impDtsData")) {
				importDtsData(request, response);
			}
		} else {
			doVolumeDTSExport(request, response);
		}
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {
		// POST is handled exactly like GET, which the multipart upload relies on.
		doGet(request, response);
	}

	/**
	 * 判断数组中是否存在"系统管理"应用，
	 * 
	 * @param volumeNames
	 * @return
	 */
	private static boolean existsSysVolume(String[] volumeNames) {
		// A null or empty array gives false, and blank entries are skipped. The method returns
		// true at the first name that Volume.isSystemVolume accepts.
		if (volumeNames == null || volumeNames.length <= 0) {
			return false;
		}
		for (int i = 0; i < volumeNames.length; i++) {
			if (!DNUtil.isNullOrBlanks(volumeNames[i])
					&& (Volume.isSystemVolume(volumeNames[i]))) {
				return true;
			}
		}
		return false;

	}

	/**
	 * The target folder is created before extraction. If extraction throws, the delete is skipped
	 * and the archive stays on disk.
	 */
	private void unzipProcess(String zipFile, String targetFolder)
			throws Exception {
		// 在执行解压缩操作前，要首先确保目标存储路径被创建
		IOUtil.createFolder(targetFolder);
		IOUtil.unZipFile(zipFile, targetFolder);
		IOUtil.deleteFile(zipFile);
	}
}
