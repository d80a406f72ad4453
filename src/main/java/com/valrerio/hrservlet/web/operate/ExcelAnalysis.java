/*
 * Reads an uploaded spreadsheet from a multipart request and replies with a hand-built JSON
 * preview of every sheet. doAction parses the upload with commons-fileupload and opens the file
 * bytes with POI. For each sheet it emits the name, column pixel widths, row and column bounds,
 * and rows holding only non-blank cells. On large sheets only the head and tail rows and columns
 * are sent, with "..." placeholder cells and one "..." row between them, sized by Show_RowCount
 * and Show_ColCount. getCellValue turns each cell into text, and getColumnName turns 1-based
 * indexes into Excel letters.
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

/**
 * Excel分析
 */
public class ExcelAnalysis extends BaseAction {
    private String reportType;
    /**
     * Overwritten in doAction by the "textfield" form field when the upload contains one.
     */
    private String fileName;
    
    /**
     * With 10, a sheet whose last row index is at most 10 is sent whole as rows 0..10, which is 11
     * rows.
     */
    private static int Show_RowCount = 10; // 初始状态 显示头尾10行
    private static int Show_ColCount = 10; // 初始状态 显示头尾10列
    
    @Override
    public void doAction(HttpServletRequest request,
            HttpServletResponse response, PrintWriter out) throws Exception {
        response.setContentType("text/html;charset=UTF-8");
        request.setCharacterEncoding("UTF-8");
        // The writer is fetched after the content type is set, so it encodes its output as UTF-8.
        out = response.getWriter();
        
        // 获取上传文件
        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload upload = new ServletFileUpload(factory);
        List items = null;
        try {
            
            // Any parse failure, such as a request that is not multipart, is answered with success
            // false and ends the action.
            items = upload.parseRequest(request);
        } catch (Exception e) {
            out.print("{\"success\":false,\"msg\":'获取上传数据失败！'}");
            return;
        }
        Iterator itr = items.iterator();
        byte[] bytes = null;
        while (itr.hasNext()) {
            FileItem item = (FileItem) itr.next();
            // Only the form field named "textfield" is used; other form fields are ignored.
            if (item.isFormField()) {
                if ("textfield".equals(item.getFieldName())) {
                    fileName = item.getString("UTF-8").trim();
                }
             }else {
                // File parts with an empty name, meaning no file was chosen, are skipped; if
                // several files are sent, the bytes of the last one win.
                if (item.getName() != null && !item.getName().equals("")) {
                    bytes = item.get();
                }
             }
         }

         // Without file bytes, the reply is success false with an errorMsg.
         if (bytes != null) {
             //上传EXCEL数据处理
             StringBuffer bookData = new StringBuffer(
                     "{\"sheets\":[");
             Sheet sheet = null;
             Workbook wb = WorkbookFactory
                     .create(new ByteArrayInputStream(bytes));
             // 获取sheet总数
             int sheetNum = wb.getNumberOfSheets();
             // 逐个sheet解析
             for (int m = 0; m < sheetNum; m++) {
                 // Sheets are separated by commas, none before the first.
                 if (0 != m) {
                     bookData.append(",");
                 }
                 bookData.append("{\"sheetName\":\"");
                 // 获取当前sheet
                 sheet = wb.getSheetAt(m);
                 bookData.append(Tools.dealString4JSON(sheet.getSheetName())).append("\"");
                 
                 // 开始读取Sheet表
                 
                 int firstRowNum = sheet.getFirstRowNum();
                 int lastRowNum = sheet.getLastRowNum();
                 
                 // Large start value so the first non-null row's leading gap replaces it; if every
                 // row is null it stays 100000000 and lastColNum stays 0.
                 int firstColNum = 100000000;
                 int lastColNum = 0;
                 // 获取列范围
                 for (int i = firstRowNum; i <= lastRowNum; i++) {
                     Row row = sheet.getRow(i);
                     if(row == null) continue;
                     // nMinCol counts the leading missing cells of the row: a row with cells only
                     // in C and D gives 2, and POI's getLastCellNum gives 4, one past the last
                     // cell index.
                     int nMinCol = 0;
                     for (int j = 0; j <= row.getLastCellNum(); j++) {
                         Cell cell = row.getCell(j);
                         if(null != cell){
                             break;
                         }
                         nMinCol++;
                     }
                     if (firstColNum > nMinCol) {
                         firstColNum = nMinCol;
                     }
                     // lastColNum therefore holds one past the rightmost cell index found in any
                     // row.
                     if (lastColNum < row.getLastCellNum()) {
                         lastColNum = row.getLastCellNum();
                     }
                 }
                 
                 StringBuffer colWidthData = new StringBuffer();
                 // 首列
                 int endColIndex = Show_RowCount;
                 if (lastColNum < Show_ColCount) {
                     endColIndex = lastColNum;
                 }
                 // Widths of the head columns 0..endColIndex inclusive. Each getColumnWidth value
                 // is scaled by 10/425 with integer division, so 2560 gives 60.
                 for (int j = 0; j <= endColIndex; j++) {
                     //计算像素
                     int colWidth = sheet.getColumnWidth(j)
                             * 10 / 425;
                     // Comma before every width except the first.
                     if(0 != j){
                         colWidthData.append(",");
                     }
                     colWidthData.append(colWidth);
                 }
                 
                 // 末列
                 if (lastColNum > Show_ColCount) {
                     // The tail starts Show_ColCount before lastColNum and is pushed right by
                     // Show_ColCount when lastColNum < 20. So lastColNum 15 gives begin 5, then
                     // 15, and only one tail column; lastColNum 25 gives columns 15..25.
                     int beginColIndex = lastColNum - Show_ColCount;
                     if (lastColNum < 2 * Show_ColCount) {
                         beginColIndex += Show_ColCount;
                     }
                     for (int j = beginColIndex; j <= lastColNum; j++) {
                         int colWidth = sheet.getColumnWidth(j)
                                 * 10 / 425;
                         colWidthData.append(",").append(colWidth);
                     }
                 }
                 
                 // 列宽
                 bookData.append(",\"colWidthData\":\"").append(colWidthData).append("\"");
                 // 第一行
                 bookData.append(",\"firstRowNum\":").append(firstRowNum).append("");
                 // 最后一行
                 bookData.append(",\"lastRowNum\":").append(lastRowNum)
                         .append("");
                 // 第一列
                 bookData.append(",\"firstColNum\":").append(
                         firstColNum).append("");
                 // 最后一列
                 bookData.append(",\"lastColNum\":").append(lastColNum)
                         .append("");

                 // 开始按行列往字符串中拼接数据
                 bookData.append(",\"rows\":[");
                 // 循环显示头部
                 int endRowIndex = Show_RowCount;
                 // Head rows always start at index 0 rather than firstRowNum and end at
                 // min(Show_RowCount, lastRowNum).
                 if (lastRowNum < Show_RowCount) {
                     endRowIndex = lastRowNum;
                 }
                 for (int i = 0; i <= endRowIndex; i++) {
                     // 读取当前行
                     Row wsRow = sheet.getRow(i);
                     // Comma before every head row except the first.
                     if (i != 0) {
                         bookData.append(",");
                     }
                     boolean flag = false;
                     // Head rows give their 1-based row number as a JSON string; tail rows further
                     // down give it as a bare number.
                     bookData.append("{\"row\":\"").append(i + 1)
                             .append("\",\"cells\":[");

                     // A missing row is still emitted, with an empty cells array.
                     if (wsRow != null) {
                         // Head columns are written only when the sheet's first used column lies
                         // inside the head range.
                         if (firstColNum < Show_ColCount) {
                             // 首列
                             int endColIndex1 = Show_RowCount;
                             if (lastColNum < Show_ColCount) {
                                 endColIndex1 = lastColNum;
                             }
                             for (int j = firstColNum; j <= endColIndex1; j++) {
                                 Cell wsCell = wsRow.getCell((short) j);
                                 if (wsCell != null) {
                                     // Blank values are skipped entirely, which is why flag,
                                     // rather than j, decides whether a comma is needed.
                                     String cellValue = getCellValue(wsCell);
                                     if (!org.apache.commons.lang.StringUtils.isNotBlank(cellValue))
                                          continue;
                                     if (flag) {
                                         bookData.append(",");
                                     }else {
                                         flag = true;
                                     }
                                     bookData
                                             .append("{\"col\":\"")
                                             .append(getColumnName(j + 1)) //Excel列名根据index从1开始；而此处按实际数据列，从0开始，故加1；
                                             .append("\",\"val\":\"")
                                             .append(cellValue)
                                             .append("\"}");
                                 }
                             }
                         }


                         // Before the tail cells, a marker cell named getColumnName(Show_ColCount
                         // + 1), "K" for 10, with value "..." is written. Every tail cell after it
                         // starts with a comma.
                         if (lastColNum > Show_ColCount) {
                             int beginColIndex = lastColNum
                                     - Show_ColCount;
                             if (lastColNum < 2 * Show_ColCount) {
                                 beginColIndex += Show_ColCount;
                             }
                             
                             // The marker needs a leading comma only if a head cell was written
                             // before it.
                             bookData.append(flag ? ",{\"col\":\"" : "{\"col\":\"").append(
                                             getColumnName(Show_ColCount + 1)).append(
                                             "\",\"val\":\"...\"}");
                             for (int j = beginColIndex; j <= lastColNum; j++) {
                                 Cell wsCell = wsRow.getCell((short) j);
                                 if (wsCell != null) {
                                     String cellValue = getCellValue(wsCell);
                                     if (!org.apache.commons.lang.StringUtils.isNotBlank(cellValue))
                                         continue;
                                     bookData
                                             .append(",{\"col\":\"")
                                             .append(getColumnName(j + 1)) //Excel列名根据index从1开始；而此处按实际数据列，从0开始，故加1；
                                             .append("\",\"val\":\"")
                                             .append(cellValue).append("\"}");
                                 }
                             }
                         }
                     }
                     // Closes this row's cells array and the row object.
                     bookData.append("]}");
                 }
                 
                 // Sheets longer than the head get one "..." placeholder row and then the tail
                 // rows. beginRowIndex uses the same rule as the columns: lastRowNum 15 gives only
                 // row 15, while lastRowNum 30 gives rows 20..30.
                 if (lastRowNum > Show_RowCount) {
                     int beginRowIndex = lastRowNum - Show_RowCount;
                     if (lastRowNum < 2 * Show_RowCount) {
                         beginRowIndex += Show_RowCount;
                     }
                     bookData.append(",{\"row\":\"...").append("\",\"cells\":[");

                     boolean flag = false;
                     // 首列
                     int endColIndex1 = Show_RowCount;
                     if (lastColNum < Show_ColCount) {
                         endColIndex1 = lastColNum;
                     }
                     // The placeholder row fills every head column from 0 with "...", whatever
                     // firstColNum is.
                     for (int j = 0; j <= endColIndex1; j++) {
                         if (flag) {
                             bookData.append(",");
                         }else {
                             flag = true;
                         }
                         bookData.append("{\"col\":\"").append(getColumnName(j + 1)) //Excel列名根据index从1开始；而此处按实际数据列，从0开始，故加1；
                                 .append("\",\"val\":\"...\"}");
                     }
                     // 末列
                     if (lastColNum > Show_ColCount) {
                         int beginColIndex = lastColNum
                                 - Show_ColCount;
                         if (lastColNum < 2 * Show_ColCount) {
                             beginColIndex += Show_ColCount;
                         }
                         
                         bookData.append(",{\"col\":\"").append(
                                         getColumnName(Show_ColCount + 1)).append(
                                         "\",\"val\":\"...\"}");
                         for (int j = beginColIndex; j <= lastColNum; j++) {
                             bookData.append(",{\"col\":\"").append(
                                             getColumnName(j + 1)) //Excel列名根据index从1开始；而此处按实际数据列，从0开始，故加1；
                                     .append("\",\"val\":\"...\"}");
                         }
                     }
                     
                     bookData.append("]}");
                     
                     // 如果是超长列表，那么还列出最后的记录
                     for (int i = beginRowIndex; i <= lastRowNum; i++) {
                         // 读取当前行
                         Row wsRow = sheet.getRow(i);
                         // Always preceded by a comma, since the head rows and the placeholder row
                         // come first.
                         bookData.append(",");
                         // flag1 plays the same comma-tracking role for the tail row that flag
                         // plays for head rows.
                         boolean flag1 = false;
                         bookData.append("{\"row\":").append(i + 1)
                                 .append(",\"cells\":[");

                         if (wsRow != null) {
                             if (firstColNum < Show_RowCount) {
                                 // 首列
                                 int endColIndex2 = Show_RowCount;
                                 if (lastColNum < Show_ColCount) {
                                     endColIndex2 = lastColNum;
                                 }
                                 for (int j = firstColNum; j <= endColIndex2; j++) {
                                     Cell wsCell = wsRow.getCell((short) j);
                                     if (wsCell != null) {
                                         String cellValue = getCellValue(wsCell);
                                         if (!org.apache.commons.lang.StringUtils.isNotBlank(cellValue))
                                              continue;
                                         if (flag1) {
                                             bookData.append(",");
                                         }else {
                                             flag1 = true;
                                         }
                                         bookData
                                                 .append("{\"col\":\"")
                                                 .append(getColumnName(j + 1)) //Excel列名根据index从1开始；而此处按实际数据列，从0开始，故加1；
                                                 .append("\",\"val\":\"")
                                                 .append(cellValue)
                                                 .append("\"}");
                                     }
                                 }
                             }
                             
                             // 末列
                             if (lastColNum > Show_ColCount) {
                                 int beginColIndex = lastColNum
                                         - Show_ColCount;
                                 if (lastColNum < 2 * Show_ColCount) {
                                     beginColIndex += Show_ColCount;
                                 }
                                 
                                 // As in the head rows, the "..." marker column takes a comma only
                                 // if a head cell of this row was written.
                                 bookData.append(flag1 ? ",{\"col\":\"" : "{\"col\":\"").append(
                                                 getColumnName(Show_ColCount + 1)).append(
                                                 "\",\"val\":\"...\"}");
                                 for (int j = beginColIndex; j <= lastColNum; j++) {
                                     Cell wsCell = wsRow.getCell((short) j);
                                     if (wsCell != null) {
                                         String cellValue = getCellValue(wsCell);
                                         if (!org.apache.commons.lang.StringUtils.isNotBlank(cellValue))
                                             continue;
                                         bookData
                                                 .append(",{\"col\":\"")
                                                 .append(getColumnName(j + 1)) //Excel列名根据index从1开始；而此处按实际数据列，从0开始，故加1；
                                                 .append("\",\"val\":\"")
                                                 .append(cellValue).append("\"}");
                                     }
                                 }                                 
                             }
                         }
        
                         // Closes the tail row's cells array and the row object.
                         bookData.append("]}");
                     }
                 }
                 
                 // Closes the sheet's rows array and the sheet object.
                 bookData.append("]}");
             }
             // Closes the sheets array and the workbook object; the result is wrapped in the
             // success envelope below.
             bookData.append("]}");
             
             out.print("{\"success\":true,\"data\":" + bookData + "}");
         } else {
             out.print("{\"success\":false,\"errorMsg\":\"上传文件为Null!\"}");
         }
         // The writer is closed here, so nothing can be appended after the JSON.
         out.flush();
         out.close();
        
    }
    
    /**
    * 将index转换为excel中的列名
    * @param index 列索引从1开始
    * @return Excel列名
    */
  private String getColumnName(int index) {
      // An index of 0 or less only prints a stack trace; the conversion still runs with that
      // value.
      if (index <= 0) {
          try {
            throw new Exception("Invalid parameter");
        } catch (Exception e) {
            e.printStackTrace();
        }
      }
      // Switches to a 0-based index so that 1 maps to 'A'.
      index--;
      String column = "";
      do {
          if (column.length() > 0) {
              // Each digit after the first is taken from the remaining value minus one, which
              // gives Excel's base-26 numbering without zero. 27 becomes 26, giving 'A' with 1
              // left; that 1 drops to 0 and gives 'A', so the result is "AA". 26 gives just "Z".
              index--;
          }
          column = ((char) (index % 26 + (int)'A')) + column;
          index = (index - index % 26) / 26;
      } while (index > 0);
      return column;
  }

  // 输出格式化
  
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

  /**
   * 获取Excel单元格值
   * @param wsCell
   * @return 单元格值
   */
  private String getCellValue(Cell wsCell){
      // A null cell reads as an empty string, which the callers treat as blank and skip.
      if(wsCell == null){
          return "";
      }
      int wcType = wsCell.getCellType();
      String value = "";
      switch(wcType){
      // A date-formatted numeric cell is printed with sdf as yyyy-MM-dd HH:mm:ss; reading it as a
      // plain number would give its serial value.
      case Cell.CELL_TYPE_NUMERIC:
          //日期需要单独处理，数值型没有日期，如果从数值型处理，日期格式会变为数字。
          if(DateUtil.isCellDateFormatted(wsCell) || DateUtil.isCellInternalDateFormatted(wsCell)){
              Date date = wsCell.getDateCellValue();
              value = sdf.format(date);
          }else{
              double d = wsCell.getNumericCellValue();
              value = Tools.fromScienceNum(d);
              // Only exactly two zeros after the last dot are cut: "12.00" becomes "12", but
              // "12.50" and "12.0" stay as they are.
              if(value.lastIndexOf(".") >= 0 && org.apache.commons.lang.StringUtils.equals(value.substring(value.lastIndexOf(".") +1), "00")){  //最后为0，则说明实际上是整型
                  value = value.substring(0, value.lastIndexOf("."));
              }
          }
          break;
      // String results go through the same escaping as text cells. Other results use
      // String.valueOf, so 3 becomes "3.0", and the ".00" trimming of numeric cells does not
      // apply.
      case Cell.CELL_TYPE_FORMULA:
          // Formula cells are read as text when their result is text, else as numeric.
          if (wsCell.getCachedFormulaResultType() == Cell.CELL_TYPE_STRING) {
              value = Tools.dealString4JSON(wsCell.getStringCellValue());
          } else {
              value = String.valueOf(wsCell.getNumericCellValue());
          }
          break;
      case Cell.CELL_TYPE_STRING:
          value = wsCell.getStringCellValue();
          value = Tools.dealString4JSON(value);
          break;
      // Every other cell type is read with getStringCellValue and escaped like text.
      default: 
          value = wsCell.getStringCellValue();
          value = Tools.dealString4JSON(value);
          break;
      }
      return value;
  }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
