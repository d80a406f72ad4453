/*
 * Wraps one of three connection descriptions (old, JavaDB or JDBC) and uses connectType to choose
 * which one counts for equality and printing. The caller sets the type and the matching
 * description separately, and the other descriptions may stay null.
 */
package com.valrerio.db;

public class ConnectionInfoDep {
	/**
	 * 取语言资源文件,每个实现类都可用
	 */
	static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valrerio.db.Res");

	/**
	 * This numbering differs from ConnectionInfo's INT_CONNECTION_TYPE_* codes. OLAP has no
	 * description field, so an OLAP instance always compares unequal and prints only its type.
	 */
	public final static int CONNECT_TYPE_OLD = 0;
	public final static int CONNECT_TYPE_JAVADB = 1;
	public final static int CONNECT_TYPE_JDBC = 2;
	public final static int CONNECT_TYPE_OLAP = 3;

	private int connectType;

	private OldConnectionInfo oldConnectInfo;
	private JavaDbConnectionInfo javaDbConnectInfo;
	private JdbcConnectionInfo jdbcConnectInfo;

	public OldConnectionInfo getOldConnectInfo() {
		return this.oldConnectInfo;
	}

	public void setConnectType(int aConnectType) {
		connectType = aConnectType;
	}

	public void setOldConnectInfo(OldConnectionInfo con) {
		oldConnectInfo = con;
	}

	public void setJavaDbConnectInfo(JavaDbConnectionInfo con) {
		javaDbConnectInfo = con;
	}

	public void setJdbcConnectInfo(JdbcConnectionInfo con) {
		jdbcConnectInfo = con;
	}

	public int getConnectType() {
		return this.connectType;
	}

	public JavaDbConnectionInfo getJavaDbConnectInfo() {
		return this.javaDbConnectInfo;
	}

	public JdbcConnectionInfo getJdbcConnectInfo() {
		return this.jdbcConnectInfo;
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		// Classes are compared by name, so a subclass instance never equals a base instance.
		if (!obj.getClass().getName().equals(this.getClass().getName())) {
			return false;
		}

		// If the description for the shared type is null, the equals call on it throws, and the
		// catch turns that into false.
		try {
			ConnectionInfoDep con = (ConnectionInfoDep) obj;

			if (con.getConnectType() != this.connectType) {
				return false;
			}
			switch (this.getConnectType()) {
			case CONNECT_TYPE_OLD:
				return this.oldConnectInfo
						.equals(con.getOldConnectInfo());
			case CONNECT_TYPE_JAVADB:
				return this.javaDbConnectInfo.equals(con
						.getJavaDbConnectInfo());
			case CONNECT_TYPE_JDBC:
				return this.jdbcConnectInfo.equals(con
						.getJdbcConnectInfo());
			default:
				return false;
			}
		} catch (Exception ex) {
			return false;
		}

	}

	public Class connectClass() {
		switch (connectType) {
		// The default label has no body and falls through, so every type, including OLAP and
		// unknown codes, yields DNJDBCConnector.
		default:

		case ConnectionInfoDep.CONNECT_TYPE_OLD:
		case ConnectionInfoDep.CONNECT_TYPE_JAVADB:
		case ConnectionInfoDep.CONNECT_TYPE_JDBC:
			return DNJDBCConnector.class;
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nconnectType=").append(this.connectType);
		switch (this.connectType) {

		case CONNECT_TYPE_OLD:
			sb.append(this.oldConnectInfo);
			break;
		case CONNECT_TYPE_JAVADB:
			sb.append(this.javaDbConnectInfo);
			break;
		case CONNECT_TYPE_JDBC:
			sb.append(this.jdbcConnectInfo);
			break;
		default:
			break;
		}

		return sb.toString();

	}

}
