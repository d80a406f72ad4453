/*
 * Request that names a connection, an id, and arrays of table and procedure names, with a toString
 * for logging.
 */
package com.valrerio.knowledge.request;

import java.util.ResourceBundle;

public class DbDetailStructsRequest extends BaseRequest {
	/**
	 * Loads the com.valrerio.knowledge.Res bundle once, when the class is initialised. If the
	 * bundle is missing, getBundle throws, and class initialisation fails.
	 */
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String connectionName;
	private String id;
	private String[] tableNames;
	private String[] procedureNames;

	public String getId() {
		return id;
	}

	public String[] getTableNames() {
		return tableNames;
	}

	public void setProcedureNames(String[] procedureNames) {
		this.procedureNames = procedureNames;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTableNames(String[] tableNames) {
		this.tableNames = tableNames;
	}

	public void setConnectionName(String connectionName) {
		this.connectionName = connectionName;

	}

	public String[] getProcedureNames() {
		return procedureNames;
	}

	public String getConnectionName() {
		return connectionName;
	}

	/**
	 * connectionName is not printed. A null array prints as the text null; otherwise each name is
	 * followed by "; ", so {"A","B"} gives "A; B; ". The dashed separator is appended directly,
	 * with no newline before it.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nid=").append(id);
		sb.append("\ntableNames=");
		if (tableNames == null) {
			sb.append(tableNames);
		} else {
			for (int i = 0; i < tableNames.length; i++) {
				sb.append(tableNames[i]).append("; ");
			}
		}
		sb.append("\nprocedureNames=");
		if (procedureNames == null) {
			sb.append(procedureNames);
		} else {
			for (int i = 0; i < procedureNames.length; i++) {
				sb.append(procedureNames[i]).append("; ");
			}
		}
		sb.append("----------------------\n");
		return sb.toString();
	}
}
