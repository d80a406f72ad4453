/*
 * Data object that wraps a database connection description and uses ConnectionInfoMetadata as its
 * metadata.
 */
package com.valrerio.knowledge.object;

import com.valrerio.db.FileConnectionInfo;
import com.valrerio.db.JdbcConnectionInfo;
import com.valrerio.db.OldConnectionInfo;

/**
 * <b>
 * 连接信息
 * <b>
 * 
 * 
 */
public class ConnectionInfo extends DNObject {

	private static final long serialVersionUID = -5493761152865404498L;
	
	private com.valrerio.db.ConnectionInfo connectionInfo;

	
	protected AbstractMetadata _fetchSelfMetadata() {
		return new ConnectionInfoMetadata();
	}
	
	/**
	 * JDBC gives 0, file gives 1 and old-style gives 3; null or any other type also gives 0, so 0
	 * alone does not tell a JDBC connection apart.
	 */
	public static int getConnectType(com.valrerio.db.ConnectionInfo connInfo) {
		if (connInfo instanceof JdbcConnectionInfo) {
			return 0;
		} else if ((Object) connInfo instanceof FileConnectionInfo) {
			return 1;
		} else if ((Object) connInfo instanceof OldConnectionInfo) {
			return 3;
		} else {
			return 0;
		}
	}

	public com.valrerio.db.ConnectionInfo getConnectionInfo() {
		return this.connectionInfo;
	}

	public void setConnectionInfo(com.valrerio.db.ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
}
