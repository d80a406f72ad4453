/*
 * Helpers for DNService calls, SQL-backed BusinessDataObjects, and Excel export with jxl. The
 * create and delete helpers wrap a Header and request and pass them straight to DNService.
 * exportExcel writes title and dataRows to a temporary .xls under SysConfig.ROOT_PATH/temp, one
 * sheet per 65000 rows, each sheet built by createSheet. It reads the file back into memory,
 * deletes it, and streams the bytes to the client. The title, dataRows, infos and fileName fields
 * must be set before exportExcel runs; doAction only sets encodings.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.bdo.BusinessDataObject;
import com.valrerio.bdo.DataSourceDef;
import com.valrerio.db.FieldInfo;
import com.valrerio.dnserver.DNService;
import com.valrerio.hrservlet.sys.config.SysConfig;
import com.valrerio.hrservlet.utils.DNPortalEncode;
import com.valrerio.hrservlet.web.BaseAction;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.privilege.Header;
import com.valrerio.knowledge.request.CreateDNObjectRequest;
import com.valrerio.knowledge.request.DeleteDNObjectRequest;
import com.valrerio.knowledge.response.CreateDNObjectResponse;
import com.valrerio.knowledge.response.OperationResponse;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import org.apache.commons.fileupload.FileUploadException;

public class ExcelExp extends BaseAction {

    /**
     * Row cap per sheet; 65000 stays below the 65536 rows an .xls sheet can hold.
     */
    static final int COUNT_ROWS_MXA = 65000;//一页EXCEL 最多记录 65000；
   
    //取的关键字
    private String  authId;
    private String  targetVolume;
    String sql; //BDO 查询的sql

    String conName; //BDO 数据库连接名
    String fileName; //下载文件名
    String reportVariants;
    DNService dnService;
    /**
     * Titles go to row 1, from column 1.
     */
    String[] title=null;//EXCEL标题
    /**
     * Indexed by column; each entry's type decides whether that column is written as a number or
     * as text.
     */
    FieldInfo[] infos=null;//EXCEL字段类型 ，以转换Sheet里数据类型
	List list =null;  // EXCEL数据源
        /**
         * One String[] per output row, split over sheets in blocks of COUNT_ROWS_MXA.
         */
        String[][] dataRows =(String[][])null; //EXCEL数据行

    Header header;
    
    private static final String CONTENT_TYPE_EXCEL = "application/msexcel;charset=GBK"; 
    
    @Override
    public void doAction(HttpServletRequest request,
    		HttpServletResponse response, PrintWriter out) throws Exception {
    	// Only encodings are set; this action writes no body.
    	response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");

    }
    
    

	public static OperationResponse delDNObject(DNService dnService,Header header, DeleteDNObjectRequest request) throws RemoteException {  
        return dnService.deleteDNObject(header, request);  
    }  
  
    /** 
    * 调用服务创建应用对象 
    * @param dnService 
    * @param header 
    * @param request 表示要创建哪个应用对象 
    * @return 创建结果 
    */  
    public static CreateDNObjectResponse createDNObject(DNService dnService, Header header, CreateDNObjectRequest request) throws RemoteException {  
        return dnService.createDNObject(header, request);  
    }  
  
    /**
     * Wraps the object in a CreateDNObjectRequest and delegates to the request overload.
     */
    public static CreateDNObjectResponse createDNObject(DNService dnService, Header header, DNObject obj) throws RemoteException, Exception {  
        CreateDNObjectRequest createReq = new CreateDNObjectRequest();  
        createReq.setObject(obj);  
        return createDNObject(dnService, header, createReq);  
    } 

    /** 
     * 创建一个以sql查询数据的BDO 
     * @param bdvName BDO的名称 
     * @param bdvAlias BDO的别名 
     * @param conName 当前应用连接的名称 
     * @param sql 查询的sql 
     * @return 
     */  
	 public static BusinessDataObject createBusinessDataObject(String bdvName, String bdvAlias, String conName, String sql) {  
		 BusinessDataObject businessDataObject = new BusinessDataObject();  
		 businessDataObject.setName(bdvName);  
		 businessDataObject.setAlias(bdvAlias);
		 
		 // One data source with manually edited SQL, bound to the named connection.
		 DataSourceDef def = new DataSourceDef();  
		 def.setConnectionInfoId(conName);  
		 // 设置为sql语句进行查询  
		 def.setManuallyEdited(true);  
		 def.setSql(sql);  
		 businessDataObject.setDataSourceDefs(new DataSourceDef[] { def });  
		  
		 return businessDataObject;  
	 }  
	  
	 public static BusinessDataObject createBusinessDataObject(String conName, String sql) {  
		 String uuid = "";  

		 String name = uuid;  
		 String alias = uuid + "别名";  
		 return createBusinessDataObject(name, alias, conName, sql);  
	 }  
	  
	 public void exportExcel(HttpServletResponse response) throws Exception{
	 	  Date data = new Date();
	  	  File file = null; 
	 	  //创建excel文件
	 	  String tempPath =  SysConfig.ROOT_PATH+File.separatorChar+"temp";
	 	  // mkdir creates only the last directory level, so ROOT_PATH itself must already exist.
	 	  file = new File(tempPath);
	 	  if(file.exists()==false)
	 	  {
	 		  file.mkdir();
	 	  }
	 	  // The temporary file is named after the current time in milliseconds.
	 	  tempPath = tempPath+File.separatorChar+data.getTime()+".xls";
	 	  file = new File(tempPath);
	 	  file.createNewFile();
   	 	  // The sheet count is the ceiling of dataRows.length / 65000, so 130001 rows give 3
   	 	  // sheets; with null dataRows it stays 0 and no sheet is added.
   	 	  int sheetcount=0;
	 	  WritableWorkbook writableWorkbook=Workbook.createWorkbook(file);
	 	  //are there rows more than 65000 ?
	 	
	 	  if(dataRows!=null)
	 	  {
	 		//sheet count 
	 		  sheetcount = (dataRows.length /COUNT_ROWS_MXA)+((dataRows.length%COUNT_ROWS_MXA)>0?1:0);
	 	  }
  
	 	  for(int i=1;i<=sheetcount;i++ ){
	 		  // i is both the sheet position and the page number in the sheet name, "第i页".
	 		  writableWorkbook= createSheet("第"+i+"页", i, writableWorkbook);
	 	  }
	 	 // The workbook must be written and closed before the file is read back below.
	 	 writableWorkbook.write();
	 	 writableWorkbook.close();   
	 	 //write into 
	 		long len=  file.length();
   	         //define a byte[]
	 	byte[] bytes= new byte[(int)len];
	 	BufferedInputStream bufferedInputStream = new BufferedInputStream (new FileInputStream(file));
	 	// The whole file is read in a single read call; if fewer bytes than its length arrive, an
	 	// IOException is thrown.
	 	int bytesRead=bufferedInputStream.read(bytes);
	 	if(bytesRead!=len)
	 	{
   	        	throw new IOException("读取文件不正确");
   	         }else{   	        	
   	        	 bufferedInputStream.close();
   	        	 // The later setContentType call sets the Content-Type value that is sent.
   	        	 response.setHeader("Content-Type", "application/octet-stream");
   	    	 	 response.setContentType(CONTENT_TYPE_EXCEL); 
	 			 // Spaces are swapped for a marker around the URL encoding and restored
	 			 // afterwards, so they stay as literal spaces in the header. A null fileName
	 			 // throws here.
	 			 fileName = fileName.replaceAll(" ", "DNBLANKDNBLANK");
	 			 fileName = DNPortalEncode.urlParameterEncode(fileName, "UTF-8");
	 			 fileName = fileName.replaceAll("DNBLANKDNBLANK", " ");
	 			response.setHeader("Content-disposition", "inline; filename=" +fileName  +".xls");
	 			ServletOutputStream sos = response.getOutputStream();
	 			// The bytes are already in memory, so the file can be deleted before streaming.
	 			file.delete();
	   	        	if(bytes!=null)
	   	        		 sos.write(bytes);
	   	        	else
	   	        		sos.print(" ");
   	        	sos.flush();
   	        	sos.close();
   	         }
	 	
	 }
	  
    public WritableWorkbook createSheet(String name,int count,WritableWorkbook writableWorkbook) throws WriteException {
    	WritableSheet writableSheet=writableWorkbook.createSheet(name, count);
    	Label label =null;
    	int i=1;
    	//标题
    	while(title!=null&&i<=title.length)
    	{
     		 // Label takes column then row, so titles fill row 1 from column 1, and row 0 and
     		 // column 0 stay empty.
     		 label =new Label(i, 1 , title[i-1]);
     		 writableSheet.addCell(label);
    		 i++;
    	}
    	//数据
    	int c=COUNT_ROWS_MXA*count;
    	// h restarts at 1 on each sheet, so data begins at row 2, just under the titles.
    	int h=1;
    	// Sheet count n takes 1-based rows (n-1)*65000+1 through n*65000; sheet 2 covers
    	// dataRows[65000] to dataRows[129999].
    	for(int i1 = COUNT_ROWS_MXA*(count-1)+1;dataRows!=null&&i1<=c&&i1<=dataRows.length;i1++)
    	{
    		for(int j=1; j<=dataRows[i1-1].length;j++)
    		{
      			jxl.write.Number number ;
       			int type = 0;
       			// A column without an infos entry keeps type 0 and is written as text.
       			if(infos!=null&&infos.length>=j){type = infos[j-1].getType();};
	       		   // 2: 整型，3: 数值型
	       		   if(type == FieldInfo.FIELDTYPE_INT && dataRows[i1-1][j-1] != null && dataRows[i1-1][j-1].trim().length() > 0){
	    	        		    // A non-empty value that is not numeric throws
	    	        		    // NumberFormatException and aborts the export.
	    	        		    number = new jxl.write.Number(j, 1+h, Integer.parseInt(dataRows[i1-1][j-1]));
	    	        		  writableSheet.addCell(number);
	    	        	}else if(type == FieldInfo.FIELDTYPE_FLOAT){    	        		    
	    	        		// The value is parsed without a blank check, so null or non-numeric
	    	        		// text throws and ends the export.
	    	        		number = new jxl.write.Number(j, 1+h, Double.parseDouble(dataRows[i1-1][j-1]));
	    	        		writableSheet.addCell(number);
	    	        		
	    	        	}else{  
	    	        		//default  
	    	        		label =new Label(j, 1 + h, dataRows[i1-1][j-1]);
	    	        		writableSheet.addCell(label);
	    			    }
    		}
    		// Advances to the next output row on this sheet.
    		h++;//每写完一行行号+1
    	}
		return writableWorkbook;
    	
    } 

    public void initParam(HttpServletRequest httpServletRequest)
                    throws UnsupportedEncodingException, FileUploadException, Exception {

    }

    public void setAuthId(String authId) {
            this.authId = authId;
    }

    public void setTargetVolume(String targetVolume) {
            this.targetVolume = targetVolume;
    }
    
    
}
