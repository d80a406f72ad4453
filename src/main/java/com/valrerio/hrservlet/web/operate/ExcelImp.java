/*
 * Reads an uploaded Excel workbook from a multipart request and returns the non-blank cells of one
 * named sheet as an array of rows. doAction collects the form fields and file bytes, picks the
 * sheet, then walks a row and column window, naming each value with getColumnName and reading it
 * with getCellValue. colHasCtrl is set only through its setter and must hold an integer before a
 * non-empty row is reached. Each reply is printed to the response writer, which is then closed.
 */
package com.valrerio.hrservlet.web.operate;

import com.valrerio.hrservlet.utils.Tools;
import com.valrerio.hrservlet.web.BaseAction;

import java.io.ByteArrayInputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class ExcelImp extends BaseAction {
	public static final int MODE_CARD = 1;
	public static final int MODE_LIST = 2;
    private int impMode;  // 导入模式，分别为单据和列表数据导入
	private String impStartTr; // 导入的起始表头行，
	private String impStartTd; // 导入的起始表头列
	private String reportType;//导入是否是二维报表
	private String impEndTr;//导入的结束行，列表数据导入时使用
	private String impEndTd; // 导入的结束列，列表数据导入时使用
	private String fileName; // 上传文件名
	private String sheetName_;// 页签名
	/**
	 * Parsed as the starting column number for two-dimensional report keys; unlike the other
	 * bounds it is not read from the upload form.
	 */
	private String colHasCtrl; // 单据二维表列表控制数据
	
	@Override
    public void doAction(HttpServletRequest request,HttpServletResponse response ,  PrintWriter out) throws Exception {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        out = response.getWriter();
        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        // The query parameter is only a default: a reportType form field overrides this local, and
        // the rest of the method reads this local, not the field.
        String reportType = request.getParameter("reportType"); //获取是否是二维报表
        List items = null;
        try {
            // A parse failure ends the request with an error reply before any workbook is read.
            items = upload.parseRequest(request);
        } catch (Exception e) {
        	out.print("{success:false,errorMsg:'获取上传数据失败！'}");
            out.flush();
            out.close();
            return;
        }
        Iterator itr = items.iterator();
        byte[] bytes = null;
        while (itr.hasNext()) {
            FileItem item = (FileItem) itr.next();
            if (item.isFormField()) {
                
            	if ("impStartTr".equals(item.getFieldName())){
            		this.impStartTr = item.getString("UTF-8").trim();    
            	} else if ("impStartTd".equals(item.getFieldName())){
            		this.impStartTd = item.getString("UTF-8").trim();
            	} else if("reportType".equals(item.getFieldName())){
            		reportType = item.getString("UTF-8").trim();
            	} else if ("impEndTr".equals(item.getFieldName())) {
            		this.impEndTr = item.getString("UTF-8").trim();
            	} else if ("impEndTd".equals(item.getFieldName())) {
            		this.impEndTd = item.getString("UTF-8").trim();
            	} else if ("textfield".equals(item.getFieldName())) {
            		this.fileName = item.getString("UTF-8").trim();  // 上传文件名称
            	} else if ("sheetName_".equals(item.getFieldName())) {
            		// Unlike the other fields the sheet name is not trimmed, so surrounding spaces
            		// take part in the exact match below.
            		this.sheetName_ = item.getString("UTF-8");  // 页签名称
            	}
            } else {
                // Only file parts with a non-empty file name supply bytes; if several do, the last
                // one wins.
                if ((item.getName() != null) && !(item.getName().equals(""))) {
                    // 上传的文件
                	bytes = item.get();
                }
            }
        }
        // Row and column positions are 1-based, so blank values default to the first row and first
        // column.
        if(StringUtils.isBlank(impStartTr))
        	impStartTr = "1";
        
        if(StringUtils.isBlank(impStartTd))
        	impStartTd = "1";
        
        if(bytes != null){
        	StringBuffer sb = new StringBuffer("[");
    		Sheet sheet = null;
			//创建工作簿（excel的整个文档）
	    	Workbook wb = WorkbookFactory.create(new ByteArrayInputStream(bytes));
	    	//根据sheet名获取sheet
	    	int sheetNum = wb.getNumberOfSheets();
	    	//循环从上传文件中找到要导入的页签
	    	for (int i = 0; i < sheetNum; i++) {
				Sheet sheet_ = wb.getSheetAt(i);
				// Matching is exact and case-sensitive; the first sheet with that name is used.
				if(StringUtils.equals(sheetName_, sheet_.getSheetName())){
					sheet = wb.getSheetAt(i);
					break;
				}
			}
	    		
	    	if(sheet == null){
	    		out.print("{success:false,errorMsg:\"未找到指定的页签!\"}");
	    		out.flush();
	    		out.close();
	    		return;
	    	}
	    	//得到sheet中第一行
	    	sheet.getFirstRowNum();
	    	//得到sheet中最后一行
			int lastRowNum=sheet.getLastRowNum();
		
	    	// getLastRowNum is a 0-based index, so adding one makes the exclusive loop bound
	    	// include the last row; with impEndTr set but reportType not "2", the bound stays at
	    	// that index and the last row is not read.
	    	if(StringUtils.isBlank(impEndTr)){
	    		//若无指定表头结束行，最后一行为数据有效行
	    		lastRowNum++;
			}
			
			/**
			*	如果用户选择了是二维列表,以结束行和结束列的阀值最为判断标准
			*/
			if(StringUtils.isNotBlank(reportType) && "2".equals(reportType) && StringUtils.isNotBlank(impEndTr))
			{
				// A 1-based inclusive end row equals a 0-based exclusive bound: impEndTr "10"
				// reads indexes 0 to 9, sheet rows 1 to 10.
				lastRowNum = Integer.parseInt(impEndTr);
			}
			
	    	// Example: impStartTr "3" with last row index 7 and no impEndTr gives i from 2 to 7,
	    	// sheet rows 3 to 8. Each index emits one bracketed row, empty when the row is missing
	    	// or blank, so output positions stay aligned with sheet rows.
	    	for (int i = (Integer.parseInt(impStartTr) - 1); i < lastRowNum; i++) {
				Row wsRow = sheet.getRow(i);
				//如果不是第一行，则追加逗号
				if(i != (Integer.parseInt(impStartTr) - 1))
					sb.append(",");
					
				//当前行是否有列记录标记
				boolean flag = false;
				sb.append("[");
				if(wsRow != null){
					//若取不到行记录，则跳过
					wsRow.getFirstCellNum();
					int lastCellNum = wsRow.getLastCellNum();
					// getLastCellNum is already one past the last cell, so this extra step reaches
					// one more index, whose null cell is skipped below.
					if(StringUtils.isBlank(impEndTd)){
						//若无指定表头列结束列，最后一列为数据有效列
						lastCellNum++;
					}
					/**
					*	如果用户选择了是二维列表,以结束行和结束列的阀值最为判断标准
					*/
					if(StringUtils.isNotBlank(reportType) && "2".equals(reportType) && StringUtils.isNotBlank(impEndTd))
					{
						// As with rows, impEndTd is a 1-based inclusive column: "5" reads columns
						// A to E.
						lastCellNum = Integer.parseInt(impEndTd);
					}
					// beginCol restarts at colHasCtrl on every row and advances with j, so
					// two-dimensional keys name a column but no row.
					int beginCol = Integer.parseInt(colHasCtrl); // 当前有效引用列
					
					int j = (Integer.parseInt(impStartTd) -1);
					for ( ; j < lastCellNum; j++,beginCol++) {
						Cell wsCell = wsRow.getCell((short)j);
						String abc = ("");
						/**
						*	判断是否是二维表
						*	如果是二维表格,令列变量为beginCol
						*/
						if("2".equals(reportType))
						{
							// With colHasCtrl "2" the first column read gets key S_1_B, the next
							// S_1_C.
							abc = "S_1_" + this.getColumnName(beginCol);
						}else
						{
							//属性代码 拼接规则： S_1_列名 + 行号
							abc = "S_1_" + this.getColumnName(j+1 ) + (i+1);
						}
						
						if(wsCell != null){
							//获取某一列的值
							String cellValue = this.getCellValue(wsCell);
							//有值，返回
							if(StringUtils.isNotBlank(cellValue)){
								//当前行是否已有列记录
								if(flag)
									sb.append(",");
								else
									flag = true;
								// Each non-blank cell becomes a one-key object such as
								// {"S_1_C5":"12"}; flag places commas only between objects. The
								// value is appended without quoting, so string results arrive
								// already passed through Tools.dealString4JSON.
								sb.append("{\"").append(abc).append("\":\"").append(cellValue).append("\"}");
							}
						}
					}
				} 
				sb.append("]");
	    	}
	    	sb.append("]");
	    	// reportType is echoed only when StringUtils.isNumeric accepts it; otherwise the
	    	// literal null is written.
	    	out.print("{success:true,data:" + sb + ",impStartTr:"+ impStartTr +",reportType:" + (StringUtils.isNumeric(reportType) ? reportType : null) + "}");
        }else{
        	out.print("{success:false,errorMsg:\"上传文件为Null!\"}");
        }
        out.flush();
        out.close();
	}
	
	//获取Excel的列名 1=A, 2=B ...
		private String getColumnName(int index) {
			if (index <= 0)
				try {
					throw new Exception("Invalid parameter");
				} catch (Exception e) {
					e.printStackTrace();
				}
			// Converts to 0-based, then builds letters right to left in base 26; the decrement
			// after the first letter accounts for the lettering having no zero digit. Example: 28
			// becomes 27, giving B and index 1, then 1-1=0 gives A, so "AB"; 26 gives "Z".
			index--;
			String column = "";
			do {
				if (column.length() > 0)
					index--;
				column = ((char) (index % 26 + (int) 'A')) + column;
				index = ((index - index % 26) / 26);
			} while (index > 0);
			return column;
		}
		
	/**
	 * Date cells are written as year, month and day digits, a space, the time with seconds, a
	 * space and milliseconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd HH:mm:ss SSS");
	// 获取某一列的值
		private String getCellValue(Cell wsCell) {
			if (wsCell == null)
				return "";
			// Any cell type other than string, numeric or formula is read with getStringCellValue.
			int wcType = wsCell.getCellType(); // 列类型
			String value = "";

			switch (wcType) {
			case Cell.CELL_TYPE_STRING:
				value = wsCell.getStringCellValue();
				//格式化json  	
				value = Tools.dealString4JSON(value);
				break;
			case Cell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(wsCell)) { // 如果是date类型则 ，获取该cell的date值
					Date date = wsCell.getDateCellValue();
					value = sdf.format(date);
				} else {
					double d = wsCell.getNumericCellValue();
					value = Tools.fromScienceNum(d);
					// Drops a fractional part that is exactly "00": "12.00" becomes "12", while
					// "12.50" and "12.0" stay unchanged.
					if (value.lastIndexOf(".") >= 0
							   && StringUtils.equals(value.substring(value.lastIndexOf(".") + 1), "00")) {
						// 去掉末尾的".0"
						value = value.substring(0,value.lastIndexOf("."));
					}
					
				}

				break;
			case Cell.CELL_TYPE_FORMULA:
				// 读取公式的计算结果
				if (wsCell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
					value = Tools.dealString4JSON(wsCell.getStringCellValue());
				} else {
					// Non-string formula results use String.valueOf, so a result of 3 appears as
					// "3.0", without the trimming applied to plain numbers.
					value = String.valueOf(wsCell.getNumericCellValue());
				}
				break;
			default:
				value = wsCell.getStringCellValue();
				value = Tools.dealString4JSON(value);
				break;
			}
			return value;
		}

	public int getImpMode() {
		return impMode;
	}

	public void setImpMode(int impMode) {
		this.impMode = impMode;
	}

	public String getImpStartTr() {
		return impStartTr;
	}

	public void setImpStartTr(String impStartTr) {
		this.impStartTr = impStartTr;
	}

	public String getImpStartTd() {
		return impStartTd;
	}

	public void setImpStartTd(String impStartTd) {
		this.impStartTd = impStartTd;
	}

	public void setImpEndTr(String impEndTr) {
		this.impEndTr = impEndTr;
	}

	public void setImpEndTd(String impEndTd) {
		this.impEndTd = impEndTd;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSheetName_(String sheetName_) {
		this.sheetName_ = sheetName_;
	}

	public String getColHasCtrl() {
		return colHasCtrl;
	}

	public void setColHasCtrl(String colHasCtrl) {
		this.colHasCtrl = colHasCtrl;
	}
}
