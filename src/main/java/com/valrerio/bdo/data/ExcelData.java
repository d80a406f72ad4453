/*
 * Reads rows from an Excel workbook that invokeURL returns, using jxl, and joins every sheet into
 * one list. For each non-empty sheet it adds one header row taken from fieldRow, then one row for
 * each line from beginRow to endRow. Each row holds the cells from beginCol to endCol. All
 * positions are 1-based and inclusive, and an end of 0 means the last used row or column. Each
 * sheet's header is added again, so a workbook with two sheets holds two header rows.
 */
package com.valrerio.bdo.data;

import com.valrerio.knowledge.privilege.Header;

import java.util.ArrayList;
import java.util.List;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;

import org.apache.commons.lang.StringUtils;

public class ExcelData extends URLData {

	static{
		dataType = URLData.TYPE_DATA_RESULT_EXCEL;
	}
	
	private int beginRow; 
	private int endRow; 
	private int beginCol; 
	private int endCol;
	private int fieldRow;
	
	public int getBeginRow() {
		return beginRow;
	}


	public void setBeginRow(int beginRow) {
		this.beginRow = beginRow;
	}


	public int getEndRow() {
		return endRow;
	}


	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}


	public int getBeginCol() {
		return beginCol;
	}


	public void setBeginCol(int beginCol) {
		this.beginCol = beginCol;
	}


	public int getEndCol() {
		return endCol;
	}


	public void setEndCol(int endCol) {
		this.endCol = endCol;
	}


	public int getFieldRow() {
		return fieldRow;
	}


	public void setFieldRow(int fieldRow) {
		this.fieldRow = fieldRow;
	}


	public ExcelData() {
		
	}


	public ExcelData(int beginRow, int endRow,
			int beginCol, int endCol, int fieldRow) {
		super();
		this.beginRow = beginRow;
		this.endRow = endRow;
		this.beginCol = beginCol;
		this.endCol = endCol;
		this.fieldRow = fieldRow;
	}

	
	public List<List<String>> readData(Header header, String cacheId) throws Exception {
		byte[] byt = super.invokeURL(header, cacheId);
		
		List<List<String>> li = new ArrayList<List<String>>();
		List<String> lis = null;
		Workbook workbook = null;
		Sheet sheet = null;
		Cell cell = null;
		int columnCount = 0;
		int rowCount = 0;
		int cou = 0;
		try {
			
			workbook = Workbook.getWorkbook(URLData.byte2Input(byt));
			
			int num = workbook.getSheets().length;
			
			
			for(int i=0;i<num;i++){
			
				sheet = workbook.getSheet(i);
				columnCount = sheet.getColumns();
				rowCount = sheet.getRows();
				// An empty sheet is skipped and reading goes on with the next sheet.
				if (columnCount == 0 || rowCount == 0) {
					continue;
				}
				// The end values are worked out for each sheet without changing the fields.
				int lastRow = endRow;
				int lastCol = endCol;
				if (lastRow == 0){
					lastRow = rowCount;
				}
				if (lastCol == 0){
					lastCol = columnCount;
				}
				// Turns fieldRow into a 0-based row for this sheet only; 0 is clamped so that
				// row 1 is used.
				int headerRow = fieldRow - 1;
				if (headerRow == -1) headerRow = 0;
				lis = new ArrayList<String>();
				String cellContext = "";
				// j is 0-based. With beginCol=1 and endCol=0 on a sheet of three columns, j runs
				// from 0 to 2.
				for (int j= beginCol-1; j < lastCol ; j ++){
					cell = sheet.getCell(j, headerRow);
					cellContext=cell.getContents();
					if(StringUtils.isBlank(cell.getContents())){
						// A blank header cell gets a name from its 0-based index, so a blank third
						// column becomes "field2".
						cellContext = "field"+j;
					}
					lis.add(cellContext);
				}
				// cou always equals the list size, so inserting at cou adds to the end.
				li.add(cou,lis);
				cou++;
				// Example: beginRow=2 and endRow=0 on a sheet of five rows give k from 1 to 4,
				// which are sheet rows 2 to 5.
				for (int k = beginRow-1; k < lastRow; k++) {
					lis = new ArrayList<String>();
					for (int j= beginCol-1; j < lastCol ; j ++){
						cell = sheet.getCell(j, k);
						lis.add(cell.getContents());
					}
					li.add(cou,lis);
					cou++;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (workbook != null) {
				// The workbook is closed on success and on failure. A read error is printed and
				// thrown again.
				workbook.close();
			}
		}
		return li;
	}

	@Override
	public Object clone() {
	    ExcelData obj = null;
	    obj = (ExcelData) super.clone();
	    obj.beginRow = this.beginRow;
	    obj.endRow = this.endRow;
	    obj.beginCol = this.beginCol;
	    obj.endCol = this.endCol;
	    obj.fieldRow = this.fieldRow;
	    return obj;
	}
}
