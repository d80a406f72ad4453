/*
 * Runs a stored report and returns the result as an Excel workbook, compressed and wrapped in XML.
 * initParams checks and URL-decodes the request parameters into a map, and stops at the first
 * problem by leaving an "errorMsg" entry there. doGet then loads the report document through
 * ExecuteOperation.getReportDoc2, runs it with ErService using fixed paging options, turns the
 * resulting MetaStructImpl into a sheet with ExcelReportConverter, and passes the workbook bytes
 * to buildResultXml. Every failure is written as a Response/Errors/Error document built by
 * buildErrorXML, with the same text/html content type.
 */
package com.valrerio.dnserver.http;

import com.valrerio.dnserver.DNService;
import com.valrerio.dnserver.ExecuteOperation;
import com.valrerio.excel.ErService;
import com.valrerio.excel.ErServiceImpl;
import com.valrerio.excel.ercache.ErCache;
import com.valrerio.export.excel.ExcelReportConverter;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.response.ExecuteReportResponse;
import com.valrerio.midway.IMetaStruct;
import com.valrerio.midway.MetaStructImpl;
import com.valrerio.toolkit.helper.CompHelper;
import com.valrerio.util.CompressedData;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.WriteException;

import org.apache.commons.lang.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class ExportReportResult extends HttpServlet {
	private String targetVolume;
	private String fileName;
	private String authId;
	private String variants;
	private String fileAlias;
	DNService dnservice = null;
	private static final String CONTENT_TYPE = "text/html;charset=UTF-8";
	private static final String CONTENT_TYPE_EXCEL = "application/msexcel;charset=UTF-8";
	public void init() throws ServletException {
	}
	
	/**
	 * Destruction of the servlet. <br>
	 */
	public void destroy() {
		super.destroy();
	}
	
	/**
	 * Fills the map in a fixed order: fileName, variants, authId, fileAlias, targetVolume. It
	 * returns at the first failure, so entries after the failing one are absent. Callers must
	 * check "errorMsg" before reading any other key.
	 */
	private void initParams(HttpServletRequest request,Map result){
		String fileName = request.getParameter("fileName");
		if(fileName==null||"".equals(fileName)){
			result.put("errorMsg", "文件内部名称不能为空");
			return;
		}
		result.put("fileName", fileName);
		String variants = request.getParameter("variants");
		// variants is optional; a blank or missing value is stored unchanged and is still
		// prepended with the paging options in doGet.
		if(StringUtils.isNotBlank(variants)){
			 variants=decodeParam(variants,result);
			 // decodeParam reports failure by writing "errorMsg" into this same map, so the check
			 // must come right after the call. The stored message is then replaced by a prefixed
			 // version.
			 if(result.get("errorMsg")!=null){
				 result.put("errorMsg", "报表参数错误，"+result.get("errorMsg"));
				 return ;
			 }
		 }
		result.put("variants", variants);
		String authId = request.getParameter("authId");	
		// Only a missing authId is rejected here; an empty string is decoded and stored.
		if(authId!=null){
			authId=decodeParam(authId,result);	
			if(result.get("errorMsg")!=null){
				 result.put("errorMsg", "authId错误，"+result.get("errorMsg"));
				 return ;
			}
		}else{
			result.put("errorMsg", "authId不能为空");
			return;
		}
		result.put("authId", authId);
		String fileAlias = request.getParameter("fileAlias");
		if(fileAlias!=null&&!fileAlias.trim().equals("")){
			fileAlias=decodeParam(fileAlias,result);
		}
		else{
			// When no alias is given, this default name is passed to appendSheet as the sheet
			// name.
			fileAlias="DataNewReport";
			
		}			
		result.put("fileAlias", fileAlias);
		String targetVolume = request.getParameter("targetVolume");
		if(StringUtils.isBlank(targetVolume)){
			result.put("errorMsg", "请指定卷名");
			return;
		}
		targetVolume=decodeParam(targetVolume,result);
		if(result.get("errorMsg")!=null){
			 result.put("errorMsg", "卷名错误，"+result.get("errorMsg"));
			 return ;
		}
		result.put("targetVolume", targetVolume);
		try {
			dnservice = new DNService();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Returns the UTF-8 decoded value, or null after putting the exception message under
	 * "errorMsg" in the given map.
	 */
	private String decodeParam(String param,Map map){
		try {
			return URLDecoder.decode(param, "UTF-8");
		} catch (Exception e) {
			map.put("errorMsg", e.getMessage());
			return null;
		}
	}
	
	/**
	 * Compresses the workbook bytes with CompHelper and records the uncompressed length next to
	 * them in a CompressedData. HttpUtils.buildCompXml2 turns that into an element, which is
	 * placed under Response/ExcelFile.
	 */
	private String buildResultXml(byte[] sContent){
		byte[] compressedBytes = CompHelper.compress(sContent);
		CompressedData cData = new CompressedData();
		cData.setOrigLength(sContent.length);
		cData.setCompedText(compressedBytes);
		Element tdata = HttpUtils.buildCompXml2(cData);
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		Element resEl = document.addElement("Response");
		Element excelFile = resEl.addElement("ExcelFile");
		excelFile.add(tdata);
		return document.asXML();
	}
	
	private String buildErrorXML(String msg){
		Document document = DocumentHelper.createDocument();
		document.setXMLEncoding("UTF-8");
		
		Element resEl = document.addElement("Response");
		Element errorsEl = resEl.addElement("Errors");
		Element errorEl = errorsEl.addElement("Error");
		// The message goes in CDATA so that markup characters in it do not break the XML.
		errorEl.addCDATA(msg);
		return document.asXML();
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
	public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {
		Map result = new HashMap();
		initParams(request,result);
		 response.setContentType(CONTENT_TYPE);
  		// An error from initParams ends the request before any report work is done.
  		if(result.get("errorMsg")!=null){
  			response.getWriter().print(buildErrorXML(result.get("errorMsg").toString()));  			
  			return;
  		}		
  		String fileName = (String) result.get("fileName");
  		String variants = (String) result.get("variants");
  		String authId = (String) result.get("authId");
  		String fileAlias = (String) result.get("fileAlias");
  		String targetVolume = (String) result.get("targetVolume");
  		Header header=new Header();
  		header.setAuthId(authId);
  		header.setTargetVolume(targetVolume);
  		ExcelReportConverter converter=null;
  		converter = new ExcelReportConverter();
  		Document doc=null;
  		ExecuteReportResponse reportresponse = new ExecuteReportResponse();
  		doc=ExecuteOperation.getReportDoc2(header, 2,
  				fileName, reportresponse);
  		// A null document means the lookup failed, and the error text is taken from the response
  		// object that getReportDoc2 was given.
  		if (doc ==null) {
  			response.getWriter().print(buildErrorXML(reportresponse.getError().getErrorInfo()));  			
			return ;
		}			
		ErService erService = new ErServiceImpl();
		ErCache erCache = new ErCache();
		// The HTTP session id is stored on the cache given to erService.init, so the session must
		// be available here.
		erCache.setSessionId(request.getSession().getId());
		erService.init(header, doc, erCache, 0);
		// fixed paging options go first, the caller's variants follow
		variants="DN_jetQueryMode=0;DN_paging=1;DN_pagerows=30;mode=professional;"+variants;
		// The 30 passed here is the same as the DN_pagerows value in the prefix above.
		Object reportresult = erService.runBook(variants, false, 1, 30, "", null);
		// Only a structured IMetaStruct result is converted; a null result or any other type is
		// answered with an error document.
		if (reportresult!=null&&reportresult instanceof IMetaStruct) {
			MetaStructImpl m = (MetaStructImpl)reportresult;
			try {
				// A failure while adding the sheet is only printed; the workbook is still fetched
				// and sent below.
				converter.appendSheet(m, fileAlias);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// getWorkBook can throw WriteException, which is reported to the client as error
				// XML rather than thrown.
				byte[] sContent = converter.getWorkBook();
				String resXML = buildResultXml(sContent);
				response.getWriter().print(resXML);
			} catch (WriteException e) {
				response.getWriter().print(buildErrorXML(e.getMessage()));  
			}
			
		}else{
			response.getWriter().print(buildErrorXML("中间结构获取失败"));  
			return;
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
	public void doPost(HttpServletRequest request, HttpServletResponse response)throws ServletException, IOException {		
		// POST requests are handled the same way as GET.
		doGet(request, response);
	}

	 

}
