/*
 * Holds the shared state of a named business data object: its SQL, a JDBC connection, an
 * extra-info map and a table column list. Subclasses supply loadKey(), which getKey() calls lazily
 * to build the identifying key. The connection getter reopens a closed connection from the
 * BdoConnectionInfo stored in the extra-info map. equals() compares the fields and the map
 * entries, treating AggRule arrays and connection info specially.
 */
package com.valrerio.aggregator.metadata;

import com.valrerio.aggregator.sql.SqlConnection;
import com.valrerio.aggregator.util.Util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public abstract class BaseObject {
	private static final Logger LOGGER = Logger.getLogger(BaseObject.class);
	private String key;
	private String bdoName;
	private String bdoSql;
	private Connection bdoConnection;
	private Map bdoExtraInfo;
	private List tableColumnList;
	
	public BaseObject(String bdoName, String bdoSql, Connection bdoConnection, Map bdoExtraInfo) {
		this.bdoName = bdoName;
		this.bdoSql = bdoSql;
		this.bdoConnection = bdoConnection;
		this.bdoExtraInfo = bdoExtraInfo;
	}

	public abstract void loadKey();
	
	public String getBdoName() {
		return bdoName;
	}

	public void setBdoName(String bdoName) {
		this.bdoName = bdoName;
	}

	public String getBdoSql() {
		return bdoSql;
	}

	public void setBdoSql(String bdoSql) {
		this.bdoSql = bdoSql;
	}

	public Connection getBdoConnection() {
		try {
			// Only a non-null but closed connection is replaced; a null connection is returned as
			// is. When reconnection fails, the error is logged and the closed connection is
			// returned.
			if ((bdoConnection != null) && bdoConnection.isClosed()){
				if (LOGGER.isInfoEnabled()) {
					LOGGER.info(new StringBuilder().append("[").append(key).append("] is getting connection by bdoConnectionInfo").toString());
				}
				// The entry "bdoConnectionInfo" must hold a BdoConnectionInfo; without it the
				// closed connection is kept.
				BdoConnectionInfo bdoConnectionInfo = (BdoConnectionInfo)bdoExtraInfo.get("bdoConnectionInfo");
				if (bdoConnectionInfo != null){
					bdoConnection = SqlConnection.getConnection(
						bdoConnectionInfo.getJdbcDriver(), 
						bdoConnectionInfo.getJdbcUrl(), 
						bdoConnectionInfo.getUsername(), 
						bdoConnectionInfo.getPassword() );
				}
			}
		} catch(Exception e) {
			LOGGER.error(new StringBuilder().append("[").append(key).append("] failed to get connection by bdoConnectionInfo").toString(), e);
		}
		
		return bdoConnection;
	}

	public void setBdoConnection(Connection bdoConnection) {
		this.bdoConnection = bdoConnection;
	}

	public Map getBdoExtraInfo() {
		return bdoExtraInfo;
	}

	public void setBdoExtraInfo(Map bdoExtraInfo) {
		this.bdoExtraInfo = bdoExtraInfo;
	}

	public String getKey() {
		// The key is built on first request, and again whenever it is null or empty.
		if((key == null) || key.equals("")){
			loadKey();
		}
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public boolean equals(BaseObject dstObject) {
		if (dstObject == null) {
			return false;
		}
		if (!Util.equals(bdoName, dstObject.getBdoName())) {
			return false;
		}
		if (!Util.equals(bdoSql, dstObject.getBdoSql())) {
			return false;
		}
		// Goes through getBdoConnection() on the other object, which may reopen its connection
		// first.
		if (!Util.equals(bdoConnection, dstObject.getBdoConnection())) {
			return false;
		}
		// Only keys present in this object's map are walked, so extra keys in dstObject's map do
		// not affect the result; a null map here equals only a null map there.
		if ((bdoExtraInfo == null) && (dstObject.getBdoExtraInfo() != null)) {
			return false;
		} else if (bdoExtraInfo != null) {
			boolean ruleIfMatched = true;
			Map dstBdoExtraInfo = dstObject.getBdoExtraInfo();
			Iterator it = bdoExtraInfo.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry e = (Map.Entry) it.next();
				if (e.getValue() instanceof AggRule[]) {
					// For AggRule arrays, only the first rule of each side is compared.
					AggRule aggRule = ((AggRule[]) e.getValue())[0];
					AggRule dstAggRule = ((AggRule[]) dstBdoExtraInfo.get(e.getKey()))[0];
					if (aggRule.equals(dstAggRule)) {
						continue;
					} else {
						ruleIfMatched = false;
						break;
					}
				} else if (e.getValue() instanceof BdoConnectionInfo) {
					BdoConnectionInfo bdoConnectionInfo = (BdoConnectionInfo) e.getValue();
					BdoConnectionInfo dstbdoConnectionInfo = (BdoConnectionInfo) dstBdoExtraInfo.get(e.getKey());
					if (bdoConnectionInfo.equals(dstbdoConnectionInfo)) {
						continue;
					} else {
						ruleIfMatched = false;
						break;
					}
				}

				// Both branches above always continue or break, so only other value types reach
				// this comparison.
				if (Util.equals(e.getValue(), dstBdoExtraInfo.get(e.getKey()))) {
					continue;
				} else {
					ruleIfMatched = false;
					break;
				}
			}
			return ruleIfMatched;
		} else {
			return true;
		}
	}

	public String toString() {
		StringWriter sw = new StringWriter(256);
		PrintWriter pw = new PrintWriter(sw);
		print(pw, "  ");
		pw.flush();
		return sw.toString();
	}

	public void print(PrintWriter pw, String prefix) {
		String subprefix = prefix + "  ";
		pw.println("BaseObject:");
		pw.println(prefix + "bdoname=" + bdoName);
		pw.println(prefix + "bdoExtraInfo: [");
		int i = 0;
		Iterator it = bdoExtraInfo.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry e = (Map.Entry) it.next();
			// Each AggRule array gets its own bracketed block showing its first rule, while all
			// other entries share one comma-separated line.
			if (e.getValue() instanceof AggRule[]) {
				AggRule aggRule = ((AggRule[]) e.getValue())[0];
				pw.println(subprefix + e.getKey() + ":[" + aggRule);
				pw.println(subprefix + "]");
			} else {
				if (i == 0) pw.print(subprefix);
				if (i != 0) pw.print(", ");
				pw.print(e.getKey() + "=" + e.getValue());
				i++;
			}
		}
		pw.println();
		pw.println(prefix + "]");
		pw.println(prefix + "bdoSql=" + bdoSql);
	}

	public void setTableColumnList(List tableColumnList) {
		this.tableColumnList = tableColumnList;
	}

	public List getTableColumnList() {
		// Created on first access, so callers can add columns without a null check.
		if (this.tableColumnList == null){
			this.tableColumnList = new ArrayList();
		}
		return tableColumnList;
	}
}
