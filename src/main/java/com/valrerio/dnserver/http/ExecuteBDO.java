/*
 * Runs a named BDO query for the caller and streams the result rows back as plain text, an Excel
 * sheet, XML or JSON, chosen by the numeric "type" parameter. doGet resolves the volume and auth
 * id from request parameters, falling back to the volume pool or the HTTP session. It builds an
 * ExecuteBDORequest from "bdoId", "showCount" and the "params" string and calls the DNServer
 * service. It then hands the rows, field infos and the servlet output stream to one handler, and
 * closes the stream in its finally block. When the service returns no rows, or "type" is not 0 to
 * 3, the body stays empty.
 */
package com.valrerio.dnserver.http;

import com.valrerio.bdo.Parameter;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNServer;
import com.valrerio.dnserver.http.protal.session.HttpSessionManage;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.ExecuteBDORequest;
import com.valrerio.knowledge.response.ExecuteBDOResponse;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

public class ExecuteBDO extends HttpServlet {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor of the object.
	 */
	public ExecuteBDO() {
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
		
		ServletOutputStream sos = null;
		
		// An explicit targetVolume parameter wins and is URL-decoded. Otherwise a volumeId is
		// mapped to a name through VolumePool. If neither is given, the volume stays null or
		// blank.
		String targetVolume=  request.getParameter("targetVolume");
		if (StringUtils.isNotBlank( targetVolume ) ){
			targetVolume = URLDecoder.decode( targetVolume,"UTF-8");
		}else{
			String volumeId =  request.getParameter("volumeId");
			if (StringUtils.isNotBlank( volumeId ) ){
				targetVolume = VolumePool.getInstance().getVolumeName( volumeId.trim() );  
			}
		}
		request.setAttribute("targetVolume", targetVolume);
		
		// The authId parameter takes precedence; without it the id is read from the HTTP session.
		String authId = request.getParameter("authId");
		if (StringUtils.isNotBlank(authId) ){
			authId = URLDecoder.decode( authId,"UTF-8");
		}else{
			authId =  HttpSessionManage.getInstance().getAuthId( request.getSession() ) ;
		}
		
		// This parse runs before the try block, so a missing or non-numeric "type" throws
		// NumberFormatException straight out of doGet instead of being swallowed below.
		String bdoId = request.getParameter("bdoId");
		//0文本，1Excel，2xml，3json
		int type =  Integer.parseInt(request.getParameter("type"));
		
		//获取BDO结果条数，默认为-1
		int showCount = -1;
		
		try {			 
			Header header = new Header( );
			header.setAuthId(authId);
			header.setTargetVolume( targetVolume );
			
			// The fetch count stays -1 unless "showCount" is given; a non-numeric value throws
			// inside the try and ends the request with an empty body.
			String showCount1 = request.getParameter("showCount");
			if (StringUtils.isNotBlank(showCount1)){
				showCount = Integer.parseInt(showCount1);
			}
     
       
			// Field infos are requested because every handler uses them for header names, XML
			// field elements or JSON keys.
			ExecuteBDORequest bdoRequest = new ExecuteBDORequest();
			bdoRequest.setBdoName(bdoId);
			bdoRequest.setCacheId(-1);
			bdoRequest.setReleaseCache( false );
			bdoRequest.setFetchCount( showCount);
			bdoRequest.setNeedFieldInfo(true);
			
			String paramsStr =  request.getParameter("params");
			if (StringUtils.isNotBlank(paramsStr) ){
				paramsStr = URLDecoder.decode( paramsStr,"UTF-8");
				List<Parameter> parameters =new  ArrayList<Parameter>();
				Parameter parameter = null;
				
				
				// The params string has the form "a=1;b=2". Blank entries and entries with no
				// value, such as "x=", are skipped. Only the text between the first and second '='
				// is kept, so "x=a=b" yields value "a".
				String[] params = paramsStr.split(";");
				if ( params.length > 0){
					for (int i = 0; i < params.length; i++){
						if ( StringUtils.isNotBlank( params[i]) ){
							String[] nameAndValue = params[i].split("=");
							if (nameAndValue.length > 1){
								String name = nameAndValue[0];
								String value = nameAndValue[1];
								
								// The parsed value is used both as the current value and as the
								// default value.
								parameter = new Parameter();
								parameter.setName(name);
								parameter.setValue(value);
								parameter.setDefaultValue(value);
								parameters.add(parameter);
							} 
						}
					}
				}
				// Parameters are attached only when at least one pair parsed; otherwise the
				// request is sent without them.
				if (parameters.size() > 0){
					bdoRequest.setParameters(parameters.toArray(new Parameter[0]) );
				}
			}
			
			ExecuteBDOResponse responseBDO = DNServer.getService().executeBDO(header,
					bdoRequest);
			FieldInfo[] fieldInfos = responseBDO.getFieldInfos();
			Object[][] data = responseBDO.getRowData();
			
			sos = response.getOutputStream();
				
			if ( data != null && data.length > 0 ){

				if (0 == type) {
					response.setHeader("Content-Type ", "application/octet-stream");
					response.setHeader("Content-Disposition",
							"attachment; filename=filename=\"download.txt\"");
					
					txtHandle(data, fieldInfos, sos, request);
					
				} else if (1 == type) {
					response.setHeader("Content-Type ", "application/octet-stream");
					response.setHeader("Content-Disposition",
							"inline; filename=\"download.xls\"");
					// This replaces the text/html content type set at the top of doGet for the
					// Excel download.
					response.setContentType("application/msexcel;charset=GBK");
					excelHandle(data, fieldInfos, sos,  request );
					
				} else if (2 == type){
					 // No headers are set for XML, so the response keeps the
					 // text/html;charset=UTF-8 content type set at the start.
					 xmlHandle(data, fieldInfos, sos, request  );
					
				}else if(3 == type){
					response.setHeader("Content-Type ", "application/octet-stream");
					response.setHeader("Content-Disposition",
							"attachment; filename=\"download.json\"");
					jsonHandle(data, fieldInfos, sos);
				}
			}
		} catch (Exception e) {
			
			// Any failure, including a null service response, is printed and swallowed; the client
			// gets only what was already written, often nothing.
			e.printStackTrace();
			return ;
		}finally{
			if (sos != null) {
				sos.close();
			}
		}
	}
	
	/**
	 *		txt文件处理
	 * @param data
	 * @param fieldInfos
	 * @param servletOS
	 * @param request
	 * @throws IOException
	 */
	public void txtHandle(Object[][] data,FieldInfo[] fieldInfos, ServletOutputStream servletOS,HttpServletRequest request) throws IOException {
		// A missing or empty "separator" defaults to a single space.
		String separator =  request.getParameter("separator");
		StringBuffer sb = new StringBuffer();
		if (separator == null || "".equals(separator) ){
			separator = " ";
		}
		// Each name is followed by the separator, and deleteCharAt then removes the final
		// character. With separator "," the fields A,B give "A,B," and then "A,B".
		if (fieldInfos != null && fieldInfos.length > 0 ) {
			for (FieldInfo f : fieldInfos) {				
				sb.append(f.getFieldName()+separator);
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("\r\n");  
		}
		// The column count comes from the first data row, and string concatenation renders a null
		// cell as "null". Rows end with CRLF.
		for (int i = 0; i < data.length; i++) {
			for (int j = 0; j < data[0].length; j++) {
				sb.append(data[i][j] + separator);
			}
			sb.deleteCharAt(sb.length() - 1);
			sb.append("\r\n");
		}
		try {
			// IOUtils.write(String, OutputStream) encodes with the platform default charset; write
			// errors are printed, not rethrown.
			IOUtils.write(sb.toString(), servletOS);
		} catch (RuntimeException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 	excel文件处理
	 * @param data
	 * @param fieldInfos
	 * @param servletOS
	 * @param request
	 * @throws Exception
	 */
	public void excelHandle(Object[][] data, FieldInfo[] fieldInfos,
 			ServletOutputStream servletOS,HttpServletRequest request) throws Exception {		
		// The requested rows and columns are 1-based and inclusive. A zero, missing or oversized
		// end means "to the last". After the decrements below, begin is a 0-based start and end an
		// exclusive bound. Example: beginCol=2, endCol=0 with 5 fields gives columns 1 to 4
		// (0-based).
		int beginRow = 1;
		int endRow = 0;
		int beginCol = 1;
		int endCol = 0;
		String reqBeginRow = request.getParameter("beginRow");
		String reqEndRow = request.getParameter("endRow");
		String reqBeginCol = request.getParameter("beginCol");
		String reqEndCol = request.getParameter("endCol");
		
		if (null != reqBeginRow) {
			beginRow = Integer.parseInt(reqBeginRow);
		}
		if (null != reqEndRow) {
			endRow = Integer.parseInt(reqEndRow);
		}
		if (null != reqBeginCol) {
			beginCol = Integer.parseInt(reqBeginCol);
		}
		if (null != reqEndCol) {
			endCol = Integer.parseInt(reqEndCol);
		}
		if(endCol <= 0 || endCol > fieldInfos.length){
			endCol = fieldInfos.length;
		}
		// The column end is also capped at the first row's width, so it never exceeds the columns
		// the data has.
		if (data.length > 0 && endCol > data[0].length) {
			endCol = data[0].length;
		}
		if(endRow <= 0 || endRow > data.length){
			endRow = data.length ;
		}
		if (beginCol < 1) {
			beginCol = 1;
		}
		if (beginRow < 1) {
			beginRow = 1;
		}
		beginCol -=1;
		beginRow -=1;
		
		WritableWorkbook workbook = null;
		// The workbook is built in a temp folder under catalina.home; mkdir creates only the last
		// folder level.
		File file = new File(System.getProperty("catalina.home") + "\\temp\\");
		if(!file.exists()){
			file.mkdir();
		}
		try {
			// The workbook is written to a uniquely named temp file, closed, read back fully into
			// memory and deleted before its bytes are sent. A short read raises IOException, which
			// the catch below swallows.
			file = File.createTempFile("outExcel", ".xls", file);
			workbook = jxl.Workbook.createWorkbook(file);
			WritableSheet sheet = workbook.createSheet("Sheet1",0);
			// The header row is written only when the selection starts at the first data row.
			// Header and body keep their source column indexes, so columns before beginCol stay
			// empty in the sheet.
			if( beginRow == 0 && fieldInfos!=null && fieldInfos.length > 0 ){
				writeHeader(sheet,fieldInfos,endCol,beginCol);
			}
			
			writeBody(sheet,data,endRow,beginRow,endCol,beginCol);
			
			workbook.write(); // 写入文件
			workbook.close();
			long len = file.length();
			byte[] bytes = new byte[(int)len];
			BufferedInputStream bufferedInputStream = new BufferedInputStream(
						new FileInputStream(file));
			int r = bufferedInputStream.read(bytes);
			if (r != len)
				throw new IOException("读取文件不正确");
			bufferedInputStream.close();
			file.delete();
			if (bytes != null) {
				servletOS.write(bytes);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	

	/**
	 * 		xml文件处理
	 * @param data
	 * @param fieldInfos
	 * @param servletOS
	 * @param request
	 * @throws IOException
	 */
	public void xmlHandle(Object[][] data,FieldInfo[] fieldInfos, ServletOutputStream  servletOS,HttpServletRequest request) throws IOException { 			
		// Element names for the field list and the data block come from request parameters,
		// defaulting to "fs" and "data". The result is root/data_area/fs/field* followed by
		// data/r/c*, with one r per row and one c per cell.
		String fieldsNode =  request.getParameter("fieldsNode");
		
		String dataNode = request.getParameter("dataNode");
	 
		XMLWriter writer = null; 
		try {
			if (fieldsNode == null || "".equals(fieldsNode)) {
				fieldsNode = "fs";
			}
			if (dataNode == null || "".equals(dataNode)) {
				dataNode = "data";
			}
			Document document = DocumentHelper.createDocument();
			
			Element root = document.addElement("root");
			Element dataArea = root.addElement("data_area");
			Element fs = dataArea.addElement(fieldsNode);
			if (fieldInfos != null && fieldInfos.length > 0) {
				for (int i = 0; i < fieldInfos.length; i++) {
					fs.addElement("field").addText(fieldInfos[i].getFieldName().toString());
				}
			}
			Element dat = dataArea.addElement(dataNode);
			for (int i = 0; i < data.length; i++) {
				Element r = dat.addElement("r");
				// Unlike the text and JSON handlers, cells are counted from fieldInfos rather than
				// the first row's width.
				for (int j = 0; j < fieldInfos.length; j++) {
					r.addElement("c").addText("" + data[i][j].toString()  );
				}
			}
			
			// The writer encodes UTF-8 to match the declared XML encoding; closing it in finally
			// flushes the document into the servlet stream.
			OutputStreamWriter osw = new OutputStreamWriter(servletOS, "UTF-8");
			OutputFormat of = new OutputFormat();
			of.setEncoding("UTF-8");
			of.setIndent(true);
			of.setIndent("    ");
			of.setNewlines(true);
			writer = new XMLWriter(osw, of);
			writer.write(document);			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (writer != null) {
				writer.close();
			}
		}
	}
	
	
	/**
	 * 	json
	 * @param data
	 * @param fieldInfos
	 * @param servletOS
	 * @throws IOException
	 */	
	public void jsonHandle(Object[][] data, FieldInfo[] fieldInfos,
			ServletOutputStream servletOS) throws IOException {	
		
		// Each row becomes a TreeMap keyed by field name, so JSON keys come out in sorted order,
		// not column order. A repeated field name keeps the later column's value. Example: fields
		// [name, age] and row ["Li", 3] give {"age":3,"name":"Li"}.
		List<SortedMap<String, Object>> lis = new ArrayList<SortedMap<String, Object>>();
		SortedMap<String, Object> eContent=null;
		for (int i = 0; i < data.length; i++) {
			eContent =new TreeMap<String, Object>();		
			for (int j = 0; j < data[0].length; j++) {					
				eContent.put(fieldInfos[j].getFieldName().toString(), data[i][j]) ;				
			}
			lis.add(eContent);
		}
		Gson gson = new Gson();				
		String json =  gson.toJson(lis);
		try {
			servletOS.write(json.getBytes("UTF-8"));
			servletOS.flush();
		} catch (IOException e) {			
			e.printStackTrace();
		} 			
	}
	/**
	 *设置excel的头信息
	 * @param sheet
	 * @param fieldInfos
	 * @param endCol
	 * @param beginCol
	 * @throws WriteException
	 */
	public void writeHeader(WritableSheet sheet,FieldInfo[] fieldInfos, int endCol, int beginCol) throws WriteException {
				
		// Header cells are centered with thin borders on every side. Each written column gets
		// width 20, and sheet row 0 gets height 500.
		WritableCellFormat headerFormat = new WritableCellFormat();
		headerFormat.setAlignment(jxl.format.Alignment.CENTRE);
		headerFormat.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		headerFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);
		
		//写入表头
		Label label = null;
		for (int i = beginCol; i < endCol; i++) {
			label = new Label(i, 0, fieldInfos[i].getFieldName(), headerFormat);
		    sheet.addCell(label);
		    sheet.setColumnView(i, 20);
		    sheet.setRowView(0, 500);
		}
	}
	
	/**
	 *设置excel的内容
	 * @param sheet
	 * @param data
	 * @param endRow
	 * @param beginRow
	 * @param endCol
	 * @param beginCol
	 * @throws Exception 
	 */
	public void writeBody(WritableSheet sheet,Object[][] data,int endRow,int beginRow,int endCol,int beginCol) throws Exception{
		// Data row i goes to sheet row i + 1, leaving row 0 for the header even when no header is
		// written. Each filled row gets height 350.
		WritableCellFormat bodyFormat = new WritableCellFormat();
		bodyFormat.setAlignment(jxl.format.Alignment.CENTRE);
		bodyFormat.setVerticalAlignment(jxl.format.VerticalAlignment.CENTRE);
		bodyFormat.setBorder(jxl.format.Border.ALL, jxl.format.BorderLineStyle.THIN);		
		//写入数据
		Label label = null;
		for (int i = beginRow; i < endRow; i++) {
			for (int j = beginCol; j < endCol; j++) {
				//写入数据
				label = new Label(j,i + 1, String.valueOf(data[i][j]), bodyFormat);
				//添加到Excel中
				sheet.addCell(label);
				sheet.setRowView(i + 1, 350);
			}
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
		// POST is handled exactly like GET, so both read the same query or form parameters.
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
