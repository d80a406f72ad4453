/*
 * Mutable holder for a database connector, a table name and that table's column descriptions. Each
 * setter stores the given reference and each getter returns it as it is.
 */
package com.valrerio.bdo;

import com.valrerio.db.Connector;
import com.valrerio.db.FieldInfo;

public class BDADataSource {
	private Connector connector;
	
	private String tableName;
	
	private FieldInfo[] fieldInfos;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public void setFieldInfos(FieldInfo[] fieldInfos) {
		this.fieldInfos = fieldInfos;
	}

	public void setConnector(Connector connector) {
		this.connector = connector;
	}

	public FieldInfo[] getFieldInfos() {
		return fieldInfos;
	}

	public Connector getConnector() {
		return connector;
	}
	
}
