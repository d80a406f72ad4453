/*
 * Returns table and procedure structure arrays for the requested database objects, with a toString
 * that lists every entry for logging.
 */
package com.valrerio.knowledge.response;

import com.valrerio.db.ProcedureInfo;
import com.valrerio.db.TableInfo;

import java.util.ResourceBundle;

/**
 * 获取数据库对象的详细结构信息响应
 */
public class DbDetailStructsResponse extends BaseResponse {
	
	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");
	
	private TableInfo[] tableInfos = null; 
	
	private ProcedureInfo[] procedureInfos = null;

	public TableInfo[] getTableInfos() {
		return tableInfos;
	}

	public ProcedureInfo[] getProcedureInfos() {
		return procedureInfos;
	}

	public void setTableInfos(TableInfo[] tableInfos) {
		this.tableInfos = tableInfos;
	}

	public void setProcedureInfos(ProcedureInfo[] procedureInfos) {
		this.procedureInfos = procedureInfos;
	}
	
	/**
	 * Prints "null" for an absent array; otherwise it prints each element followed by "; ", so an
	 * empty array prints nothing after its label. For example, two tables give "tableInfos=t1; t2;
	 * ". The separator is joined to the last procedure entry.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		sb.append("\ntableInfos=");
		if(tableInfos == null){
			sb.append(tableInfos);
		} else {
			for (int i = 0; i < tableInfos.length; i++) {
				sb.append(tableInfos[i]).append("; ");
			}
		}
		sb.append("\nprocedureInfos=");
		if(procedureInfos == null){
			sb.append(procedureInfos);
		} else {
			for (int i = 0; i < procedureInfos.length; i++) {
				sb.append(procedureInfos[i]).append("; ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
	
}
