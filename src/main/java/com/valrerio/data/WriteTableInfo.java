/*
 * Adds a Field array to the connection and name inherited from WriteDBInfo.
 */
package com.valrerio.data;

/**回写表的信息：连接、表名及字段
 */
public class WriteTableInfo extends WriteDBInfo {
	private Field[] fields;

	public void setFields(Field[] fields) {
		this.fields = fields;
	}
}
