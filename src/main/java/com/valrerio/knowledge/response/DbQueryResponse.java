/*
 * Holds one query page as column descriptors plus a string grid, optional server-built data arrays
 * and the original row count, and inherits the compressed-data slot from its parent.
 */
package com.valrerio.knowledge.response;

import com.valrerio.common.collection.DNArray;
import com.valrerio.db.FieldInfo;

import java.util.ResourceBundle;

/**
 * 分页取得数据的响应内容.
 */
public class DbQueryResponse extends CompressResponse {
	
	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");
	
	/**
	 * 服务器处理完查询内容后直接给客户端的结果数据集.
	 */
	private DNArray[] dnDatas = null;
	
	private FieldInfo[] columns;
	
	/**
	 * Indexed as values[row][column]; nothing here checks that row widths match the column count.
	 */
	private String[][] values;
	
	/**
	 * 记录原来有多少条数据..
	 */
	private int originalRowCount = 0;
	
	public void setValues(String[][] values) {
		this.values = values;
	}

	public void setColumns(FieldInfo[] columns) {
		this.columns = columns;
	}

	public String[][] getValues() {
		return values;
	}

	public FieldInfo[] getColumns() {
		return columns;
	}

	/**
	 * Prints columns as "; "-joined entries and values one row per line with a tab after each
	 * cell. For example, {{"a","b"},{"c"}} gives "\na\tb\t\nc\t". Each row is read for its length,
	 * so a null row inside values fails here. dnDatas and the compressed data are not printed.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		
		sb.append("\ncolumns=");
		if(columns == null){
			sb.append(columns);
		} else {
			for (int i = 0; i < columns.length; i++) {
				sb.append(columns[i]).append("; ");
			}
		}
		
		sb.append("\nvalues=");
		if(values == null){
			sb.append(values);
		} else {
			for (int i = 0; i < values.length; i++) {
				sb.append("\n");
				for (int j = 0; j < values[i].length; j++) {
					sb.append(values[i][j]).append("\t");
				}
			}
		}
		
		sb.append("\noriginalRowCount=").append(originalRowCount);
		sb.append("----------------------\n");
		return sb.toString();
	}

	public int getOriginalRowCount() {
		return originalRowCount;
	}

	public void setOriginalRowCount(int originalRowCount) {
		this.originalRowCount = originalRowCount;
	}

	public DNArray[] getDnDatas() {
		return dnDatas;
	}

	public void setDnDatas(DNArray[] dnDatas) {
		this.dnDatas = dnDatas;
	}
	
	
}
