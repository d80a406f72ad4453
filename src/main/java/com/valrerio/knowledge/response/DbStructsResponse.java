/*
 * Wraps a single database description object and appends it to the base response text for logging;
 * the object is null until set.
 */
package com.valrerio.knowledge.response;

import com.valrerio.db.DatabaseInfo;

import java.util.ResourceBundle;

/**
 * 获取数据库结构的响应内容.
 */
public class DbStructsResponse extends BaseResponse {
	
	static ResourceBundle res = ResourceBundle
	.getBundle("com.valrerio.knowledge.Res");
		
	private DatabaseInfo dbInfo = null; 
	
	/**
	 * 设置当前数据库的属性信息...
	 * @param dbInfo
	 */
	public void setDbInfo(DatabaseInfo dbInfo) {
		this.dbInfo = dbInfo;
	}

	/**
	 * 数据库的结构详细信息.
	 * @return
	 */
	public DatabaseInfo getDbInfo() {
		return dbInfo;
	}

	/**
	 * The database info is rendered through its own toString, or as "null" when unset, and is
	 * followed directly by the separator.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(super.toString());
		
		sb.append("\ndbInfo=").append(dbInfo);
		
		sb.append("----------------------\n");
		return sb.toString();
	}
	
}
