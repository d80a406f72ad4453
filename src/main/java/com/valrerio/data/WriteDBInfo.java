/*
 * Holds a connection description and an object name, set only through setters; both stay null
 * until set, and WriteTableInfo adds fields on top.
 */
package com.valrerio.data;

import com.valrerio.db.ConnectionInfo;

/**回写数据库的信息：连接及对象（表或过程）名称
 */
public class WriteDBInfo {
	private ConnectionInfo connInfo;
	private String name;

	public WriteDBInfo() {
	}

	public void setConnInfo(ConnectionInfo connInfo) {
		this.connInfo = connInfo;
	}

	public void setName(String name) {
		this.name = name;
	}
}
