/*
 * Runs or reads a report result and, unless told not to, saves it, answering with an XML document
 * built by HttpUtils. doGet either executes the report through the DN service and polls it until
 * it finishes, or takes result data from the request or from the volume's report cache. The result
 * is then sent to an external HTTP endpoint configured on the volume, or uploaded as a file and
 * recorded as a ReportResult object through uploadResultFile and createResultInfo. Status and
 * errors go into the XML root, which the finally block writes unless the external branch already
 * wrote output. doPost shares the same path.
 */
package com.valrerio.dnserver.http;

import com.valrerio.cache.ReportCacheManager;
import com.valrerio.dnserver.DNServer;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.knowledge.object.Attachment;
import com.valrerio.knowledge.object.DNParameter;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.NewFile;
import com.valrerio.knowledge.object.ReportJetPara;
import com.valrerio.knowledge.object.ReportJetResult;
import com.valrerio.knowledge.object.ReportResult;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.FilePropertyPool;
import com.valrerio.knowledge.pool.SessionPool;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.AuthInfo;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.ExecuteReportRequest;
import com.valrerio.knowledge.request.UpdateDNObjectRequest;
import com.valrerio.knowledge.request.UploadFileRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.knowledge.response.OperationResponse;
import com.valrerio.util.CompressedData;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.Element;
import com.valrerio.knowledge.Const;

public class MakeReportResult extends HttpServlet{

	private static final long serialVersionUID = -4531228445201176675L;

	@Override
	public void destroy() {
		super.destroy();
		
	}


	
	public void init() throws ServletException {
		
		
	}
	
	/**
	 * Handles both GET and POST; each early return inside the try still reaches the finally block,
	 * so the XML with its error element is written.
	 */
	@Override
	public void doGet(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException{
		response.setContentType("text/html;charset=UTF-8");
		request.setCharacterEncoding("UTF-8");
		PrintWriter out = response.getWriter();
		// Both parameters are required and are decoded before the try block, so a failure here
		// goes to the container rather than into the XML reply.
		String	authId = URLDecoder.decode(request.getParameter("authId"), "UTF-8");
		String	volumeId = URLDecoder.decode(request.getParameter("volumeId"), "UTF-8");
		// The file name is used as received, without URL decoding, for execution, upload lookup
		// and saving.
		String	fileName = request.getParameter("fileName");
		String	paramInfo = "";
		if(StringUtils.isNotBlank(request.getParameter("paramInfo")))
		{
			paramInfo = URLDecoder.decode(request.getParameter("paramInfo"), "UTF-8");
			// The decoded value is filtered by filterSysParams before it is used for execution,
			// the upload description and the saved record.
			paramInfo = HttpUtils.filterSysParams(paramInfo);
		}
		String	needExeReport = request.getParameter("needExeReport");
		String cacheId = request.getParameter("cacheId");
		String needRptResult = request.getParameter("needRptResult");
		String needSaveResult = request.getParameter("needSaveResult");
		// Tells the finally block whether the external-save branch has already written and closed
		// the response.
		boolean outWrited = false;
		//建立基础xml文档结构
		Document doc = HttpUtils.createDoc();
		Element root = doc.getRootElement();
		try{
			// The header carries the auth id and target volume for every service call made below.
			Header header = new Header();
			header.setAuthId(authId);
			header.setTargetVolume(volumeId);
			String	resultData = "";
			// Compared case-insensitively; any other value, including a missing parameter, takes
			// the else branch that reuses existing data.
			if(StringUtils.equalsIgnoreCase(needExeReport,"true"))//执行报表服务
			{
				
				String interrupted = request.getParameter("interrupted");
				ExecuteReportResponse exeResponse = executeReport(header,fileName,paramInfo,cacheId,interrupted,request.getSession().getId());
				if(exeResponse!=null&&exeResponse.getError()!=null&&exeResponse.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
					HttpUtils.addError(root, exeResponse.getError().getErrorInfo());
					return;
				}
				ReportJetResult result = exeResponse.getReportJetResult();
				// Reusing the cache id from the first call makes each later call poll the same
				// run; a blank incoming cacheId was sent as -1 by executeReport.
				cacheId = result.getCacheId()+"";
				int nWiatCount = 0;
				// Each pass re-executes with the cache id, then sleeps 200 ms; the counter is
				// checked before sleeping, so the loop stops once it reaches 3001, after about 600
				// seconds, and continues with the unfinished result.
				while(!result.isFinished()){
					exeResponse = executeReport(header,fileName,paramInfo,cacheId+"",interrupted,request.getSession().getId());
					result = exeResponse.getReportJetResult();
					if(nWiatCount > 3000){
						break;
					}
					Thread.sleep(200);
					nWiatCount++;
				}
				if(StringUtils.isNotBlank(needRptResult)&&StringUtils.equalsIgnoreCase(needRptResult,"true"))
				{
					ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
					// When the cache entry exists, the code waits for it as well, breaking once
					// the counter passes 1000, about 200 seconds at 200 ms per pass.
					ErCache erCache = (ErCache)cacheMgr.getCacheObject(cacheId);
					if(null != erCache)
					{
						nWiatCount = 0;
						while(!erCache.isFinished()){
							if(nWiatCount > 1000){
								break;
							}
							Thread.sleep(200);
							nWiatCount++;
						}
					}
					// The XML script is compressed and wrapped by buildCompXml; the same string is
					// kept in resultData so it can be saved below.
					String xml = result.getContent().getReportXmlScript();
					CompressedData cd = CompressedData.compressedData(xml);
					resultData = HttpUtils.buildCompXml(cd);
					root.addElement("RptResult").addCDATA(resultData);
				}
				
				long lCacheId = result.getCacheId();
				boolean finished = result.isFinished();
				String monitorMsg = result.getMonitorMsg();
				int state = result.getState();
				
				// Status elements are always added on this branch; Finished is written as "-1" for
				// true and "0" for false.
				root.addElement("CacheID").addText(lCacheId+"");
				root.addElement("Logs").addCDATA(monitorMsg);
				root.addElement("Finished").addText(finished?"-1":"0");
				root.addElement("State").addText(state+"");

			}
			else
			{
				// A caller may supply result data directly; only when it is blank is the cached
				// meta structure used, and with no cache entry resultData stays blank and nothing
				// is saved.
				resultData = request.getParameter("resultData");
				if(StringUtils.isBlank(resultData)){
					ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
					ErCache data = (ErCache)cacheMgr.getCacheObject(cacheId);
					if(data != null){
						String meta = data.getMetaStructXml();
						CompressedData cd = CompressedData.compressedData(meta);
						resultData = HttpUtils.buildCompXml(cd);
					}
				}
			}
			// Saving happens unless needSaveResult is "false" in any case; a missing parameter
			// means save.
			if(StringUtils.isNotBlank(resultData)&&!StringUtils.equalsIgnoreCase(needSaveResult,"false"))
			{
				String	fileTitle = "";
				if(StringUtils.isNotBlank(request.getParameter("fileTitle")))
				{
					fileTitle = URLDecoder.decode(request.getParameter("fileTitle"), "UTF-8");
				}
				String	userId = request.getParameter("userId");
				String	remark = "";
				if(request.getParameter("remark")!=null)
				{
					remark = URLDecoder.decode(request.getParameter("remark"), "UTF-8");
				}
				String	parentId = request.getParameter("parentId");
				// A missing parent folder id defaults to "0".
				if(parentId==null)
					parentId = "0";
				String	replaced = request.getParameter("replaced");
				//自定义数据传输，默认为空（非必输项）
				String userExtra = "";
				if(request.getParameter("userExtra")!=null)
				{
					userExtra = URLDecoder.decode(request.getParameter("userExtra"), "UTF-8");
				}
				Volume vol = VolumePool.getInstance().getVolumeByName(volumeId);
				int saveType = HttpUtils.SAVA_TYPE_DEFAULT;
				// A non-empty saveType in the volume config overrides the default; a non-numeric
				// value makes parseInt throw, which the outer catch reports as an error.
				String saveTypeStr = vol.fetchConfig("saveType", "");
				//读取配置文件里的外部接口类型值
				if (!StringUtils.isEmpty(saveTypeStr)) {
					saveType = Integer.parseInt(saveTypeStr);
				}
				
				if (saveType == HttpUtils.SAVA_TYPE_EXT) {
					//外部接口保存报表
					try
					{
						String urlString = vol.fetchConfig("setResult", "");
						// The configured URL stores "=" as the token "@equal@", which is restored
						// here before the POST.
						urlString = urlString.replaceAll("@equal@", "=");
			            //参数
			            Map<String,String> params = new HashMap<String,String>();
			            params.put("type", "SetReportResult");
			            // Free-text values are URL-encoded; fileName, userId, resultData and
			            // replaced are passed as they are.
			            params.put("volumeId", URLEncoder.encode(volumeId,"UTF-8"));
			            params.put("fileName", fileName);
			            params.put("fileTitle", URLEncoder.encode(fileTitle,"UTF-8"));
			            params.put("userId", userId);
			            params.put("paramInfo", URLEncoder.encode(paramInfo,"UTF-8"));
			            params.put("remark", URLEncoder.encode(remark,"UTF-8"));
			            params.put("resultData", resultData);
			            params.put("replaced", replaced);
			            params.put("userExtra", URLEncoder.encode(userExtra,"UTF-8"));
			             //发送 POST 请求
			            String result = com.valrerio.dnserver.http.HttpUtils.sendHttpPost(urlString, params);
			            // The external endpoint's reply is written as it is, in place of the XML
			            // document.
			            out.write(result);
					}
					catch (Exception e) {
						HttpUtils.addError(root, "外部接口调用失败，错误原因："+e.getMessage());
						out.write(doc.asXML());
					}
					// Set after either outcome so the finally block does not write to the closed
					// writer again.
					outWrited = true;
					out.close();
					return;
				} else {
					// Internal save: the result is first uploaded as a file, and the file name it
					// is given links it to the ReportResult record.
					CreateDNObjectResponse uploadResp=  uploadResultFile(header, paramInfo, resultData, fileTitle, remark, parentId,fileName);	
					if(uploadResp!=null&&uploadResp.getError()!=null&&uploadResp.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
						HttpUtils.addError(root, uploadResp.getError().getErrorInfo());
						return;
					}
					// The upload asks the service to create the name (needCreateName), so the
					// record uses the name from the response rather than the title.
					String resultName = uploadResp.getReturnObject().getName();
					ReportResult rr = createResultInfo(header,fileName,paramInfo,fileTitle,remark,resultName);
					// Replaces the volume name that createResultInfo copied from the header with
					// the volume's id.
					rr.setVolumeId(vol.getId());
					// "true" in any case updates the existing record found by resultName; anything
					// else creates a new record.
					if(StringUtils.equalsIgnoreCase(replaced,"true")){
						// 更新
						UpdateDNObjectRequest updateReq = new UpdateDNObjectRequest();
						updateReq.setDnObjectType(Const.ID_REPORTRESULT);
						updateReq.setName(resultName);
						updateReq.setAttributes(rr);
						OperationResponse updateResp = DNServer.getService().updateDNObject(header, updateReq);
						if(updateResp!=null&&updateResp.getError()!=null&&updateResp.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
							HttpUtils.addError(root, updateResp.getError().getErrorInfo());
							return;
						}
					}else{
						// 新增
						CreateDNObjectRequest createReq = new CreateDNObjectRequest();
						createReq.setObject(rr);
						CreateDNObjectResponse createResp = DNServer.getService().createDNObject(header, createReq);
						if(createResp!=null&&createResp.getError()!=null&&createResp.getError().getErrorType()!=Const.ERRORTYPE_NOERROR){
							HttpUtils.addError(root, createResp.getError().getErrorInfo());
							return;
						}
					}
					// "0" marks a successful internal save.
					root.addElement("Result").addText("0");
				}
			}
			
		}
		catch(Exception ex)
		{
			// Any exception in the try, including an interrupted sleep or a failed parse, becomes
			// an error element in the XML.
			HttpUtils.addError(root, "接口调用失败，错误原因："+ex.getMessage());
		}
		finally
		{
			if (!outWrited) {
				String content = doc.asXML();
				// When the report XML was requested, the content length is set to the UTF-8 byte
				// count and the buffer to that count plus 1024 bytes.
				if(StringUtils.isNotBlank(needRptResult)&&StringUtils.equalsIgnoreCase(needRptResult,"true"))
				{
					int bufferSize = content.getBytes("UTF-8").length;
					response.setContentLength(bufferSize);
					response.setBufferSize(bufferSize + 1024);
				}
				out.write(content);
				out.close();
			}
		}
	}
	/**
	 * Builds one execution request; a blank cacheId becomes -1 and any other value is parsed as an
	 * int, so a non-numeric id throws NumberFormatException. The extra parameters are fixed, and
	 * the interrupted flag is added only when it is "true".
	 */
	private ExecuteReportResponse executeReport(Header header,String fileName,String paramInfo,String cacheId,String interrupted,String sessionId){
		ExecuteReportRequest exeRequest = new ExecuteReportRequest();
		exeRequest.setReportType(1);
		ReportJetPara rptJetPara = new ReportJetPara();
		rptJetPara.setContentType(2);
		rptJetPara.setContent(fileName);
		rptJetPara.setParams(HttpUtils.getParams(paramInfo));
		rptJetPara.setCacheID(StringUtils.isBlank(cacheId) ? -1 : Integer.parseInt(cacheId));
		exeRequest.setReportJetPara(rptJetPara);
		List<DNParameter> ps = new ArrayList<DNParameter>();
		ps.add(new DNParameter("cachePage", "false"));
		ps.add(new DNParameter("isPlugins", "true"));
		ps.add(new DNParameter("resultType", "xml"));
		ps.add(new DNParameter("compressed", "false"));
		if(StringUtils.equalsIgnoreCase(interrupted,"true")){
			ps.add(new DNParameter("interrupted", "true"));
		}
		exeRequest.setExtraParams(ps.toArray(new DNParameter[0]));
		exeRequest.setSessionId(sessionId);
		return DNServer.getService().executeReport(header, exeRequest);
	}
	/**
	 * The user id comes from the session pool's auth info for the header's auth id, not from the
	 * request's userId parameter.
	 */
	private ReportResult createResultInfo(Header header,String fileName,String paramInfo,String fileTitle,String remark,String resultName){
		ReportResult rr = new ReportResult();
		rr.setVolumeId(header.getTargetVolume());
		rr.setFileName(fileName);
		rr.setResultName(resultName);
		rr.setResultTitle(fileTitle);
		AuthInfo authInfo = SessionPool.getInstance().findAuthInfo(header.getAuthId());
		rr.setUserId(authInfo.getUserId());
		rr.setParamInfo(paramInfo);
		rr.setRemark(remark);
		return rr;
	}
	/**
	 * Uploads resultData as a shared "htm" file that replaces any existing one, with forced
	 * update. The report's parameter string is copied when its FileProperty is found.
	 */
	private CreateDNObjectResponse uploadResultFile(Header header,String paramInfo,String resultData,String fileTitle,String remark,String parentId,String fileName){
		// 保存信息到文件
		UploadFileRequest uploadReq = new UploadFileRequest();
		Attachment att = new Attachment();
		att.setContentData(resultData.getBytes());
		att.setContentLength(resultData.length());
		NewFile newFile = new NewFile();
		newFile.setFileTypeName("htm");
		newFile.setAlias(fileTitle);
		newFile.setParentId(parentId);
		newFile.setAccessType("shared");
		newFile.setCurrentUserPermissions(63);
		newFile.setEveryonePermissions(11);
		FileProperty rptFile = FilePropertyPool.getInstance().getFilePropertyByName(header.getTargetVolume(), fileName);
		if(rptFile!=null){
			newFile.setParamsString(rptFile.getParamsString());
		}
		StringBuffer desc = new StringBuffer();
		// The description has the form 参数[params],备注[remark], with params taken from
		// HttpUtils.getParams on paramInfo.
		desc.append("参数[").append(HttpUtils.getParams(paramInfo)).append("],").append("备注[").append(remark).append("]");
		newFile.setDescription(desc.toString());
		newFile.setReplaceExisting(true);
		uploadReq.setForcedUpdate(true);
		uploadReq.setContent(att);
		uploadReq.setNewFile(newFile);
		uploadReq.setExtraParams(new DNParameter[]{new DNParameter("needCreateName","true")});
		return DNServer.getService().uploadFile(header, uploadReq);
	}
	/**
	 * Adds the same status elements for one response. When the run is finished, it optionally adds
	 * the compressed data as RptResult and removes the entry from the mid cache. It returns
	 * resultData, which is null if the report finished but no result was requested, or "" if it is
	 * not finished or the response is null.
	 */
	private String addExeRptInfo(Header header,ExecuteReportResponse response,Element root,boolean needRptResult){
		if(response==null) return "";
		ReportJetResult rptJetResult = response.getReportJetResult();
		long lCacheId = rptJetResult.getCacheId();
		boolean finished = rptJetResult.isFinished();
		String monitorMsg = rptJetResult.getMonitorMsg();
		int state = rptJetResult.getState();
		root.addElement("CacheID").addText(lCacheId+"");
		root.addElement("Logs").addCDATA(monitorMsg);
		root.addElement("Finished").addText(finished?"-1":"0");
		root.addElement("State").addText(state+"");
		if(finished){
			String resultData = null;
			if(needRptResult){
				CompressedData cd = response.getCompedData();
				resultData = HttpUtils.buildCompXml(cd);
				root.addElement("RptResult").addCDATA(resultData);
			}
			ReportCacheManager cacheMgr = ReportCacheManager.getInstance(header.getTargetVolume());
			cacheMgr.getMidCache().removeObject(""+lCacheId);
			return resultData;
		}
		return "";
	}
	/**
	 * POST takes the same path as GET, so parameters may come from either the query string or a
	 * form body.
	 */
	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		doGet(request, response);
	}
}
