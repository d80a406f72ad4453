/*
 * Holds the settings for one data source connection (server, database, user, password, connect
 * string, query and charset options) and keeps a Properties copy of them in step, so the whole set
 * can be exported and reloaded. Each setter writes both the field and the matching key in params.
 * fetchParams hands out that live Properties object, and putParams adopts a given one and reads
 * every field back out of it. equals and hashCode cover the same eleven values, and toString
 * prints them with the password masked.
 */
package com.valrerio.db;

import java.util.Properties;

/**
 * <p>Title: 数据源的连接信息</p>
 */
@SuppressWarnings({ "rawtypes"})
public class OldConnectionInfo extends ConnectionInfo {


    // The string fields start as empty strings, so equals and hashCode can call methods on them
    // before any setter runs.
    private String connectString = "";
    private String server = "";
    private String database = "";
    private String user = "";
    private String password = "";

    /**
     * -1:使用配置文件中的参数进行连接
     */
    public static final int USE_CONFIG = -1;

    public static final int CONNECT_TYPE_OLD = 0;


    private int type = CONNECT_TYPE_OLD;

    private java.util.Properties params;
    // The three query ints start at USE_CONFIG (-1) and keep it until a setter or putParams gives
    // them another value.
    private int queryPerConnect = USE_CONFIG;
    private int queryReuseType = USE_CONFIG;
    private int convertType = USE_CONFIG;
    private String charset1 = "";
    private String charset2 = "";


    // Seeds params with every key, so fetchParams returns a complete set even before any setter
    // runs; numbers are stored as decimal strings, e.g. queryPerConnect -1 becomes "-1". The value
    // 3 is passed to the parent's setConnectType.
    public OldConnectionInfo() {
        super();
        this.setConnectType(3);
        params = new java.util.Properties();
        params.setProperty("type", "" + type);
        params.setProperty("connectString", "");
        params.setProperty("database", "");
        params.setProperty("password", "");
        params.setProperty("server", "");
        params.setProperty("user", "");

        params.setProperty("queryPerConnect", Integer.toString(queryPerConnect));
        params.setProperty("queryReuseType", Integer.toString(queryReuseType));
        params.setProperty("convertType", Integer.toString(convertType));
        params.setProperty("charset1", charset1);
        params.setProperty("charset2", charset2);

    }

    public String getDatabase() {
        return database;
    }

    public String getServer() {
        return server;
    }

    public String getConnectString() {
        return connectString;
    }

    public int getType() {
        return type;
    }



    public String getUser() {
        return user;
    }

    // Each setter assigns the field first and then the params key. Properties.setProperty rejects
    // null, so a null argument throws NullPointerException after the field has already changed.
    public void setPassword(String password) {

        this.password = password;
        params.setProperty("password", password);
    }

    public void setDatabase(String database) {
        this.database = database;
        params.setProperty("database", database);
    }

    public void setServer(String server) {
        this.server = server;
        params.setProperty("server", server);
    }

    public void setConnectString(String connectString) {
        this.connectString = connectString;
        params.setProperty("connectString", connectString);
    }

    // The type is stored in params as its decimal text, e.g. 0 becomes "0".
    public void setType(int type) {
        this.type = type;
        params.setProperty("type", "" + type);
    }

    public void setUser(String user) {
        this.user = user;
        params.setProperty("user", user);
    }

    public void setQueryPerConnect(int queryPerConnect) {
        this.queryPerConnect = queryPerConnect;
        params.setProperty("queryPerConnect", Integer.toString(queryPerConnect));
    }

    public void setCharset1(String charset1) {
        this.charset1 = charset1;
        params.setProperty("charset1", charset1);
    }

    public void setConvertType(int convertType) {
        this.convertType = convertType;
        params.setProperty("convertType", Integer.toString(convertType));
    }

    public void setCharset2(String charset2) {
        this.charset2 = charset2;
        params.setProperty("charset2", charset2);
    }

    public void setQueryReuseType(int queryReuseType) {
        this.queryReuseType = queryReuseType;
        params.setProperty("queryReuseType", Integer.toString(queryReuseType));
    }



    public String getPassword() {
        return password;
    }

    public int getQueryPerConnect() {
        return queryPerConnect;
    }

    public String getCharset1() {
        return charset1;
    }

    public int getConvertType() {
        return convertType;
    }

    public String getCharset2() {
        return charset2;
    }

    public int getQueryReuseType() {
        return queryReuseType;
    }

    // Only objects whose runtime class names match can be equal, so an instance of a subclass
    // never equals an OldConnectionInfo. After that, all eleven settings must match, strings by
    // equals and ints by value.
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }

        if (!o.getClass().getName().equals(this.getClass().getName())) {
            return false;
        }
        OldConnectionInfo con = (OldConnectionInfo) o;

        if (con.getType() != this.getType()) {
            return false;
        }
        if (!con.getConnectString().equals(this.getConnectString())) {
            return false;
        }
        if (!con.getServer().equals(this.getServer())) {
            return false;
        }
        if (!con.getDatabase().equals(this.getDatabase())) {
            return false;
        }
        if (!con.getUser().equals(this.getUser())) {
            return false;
        }
        if (!con.getPassword().equals(this.getPassword())) {
            return false;
        }


        if (con.getQueryPerConnect() != this.getQueryPerConnect()) {
            return false;
        }
        if (con.getQueryReuseType() != this.getQueryReuseType()) {
            return false;
        }
        if (con.getConvertType() != this.getConvertType()) {
            return false;
        }
        if (!con.getCharset1().equals(this.getCharset1())) {
            return false;
        }
        if (!con.getCharset2().equals(this.getCharset2())) {
            return false;
        }

        return true;
    }

    // Hashes the same eleven values that equals compares, so equal objects get equal hash codes.
    public int hashCode() {
        return java.util.Objects.hash(getType(), getConnectString(), getServer(), getDatabase(),
                getUser(), getPassword(), getQueryPerConnect(), getQueryReuseType(),
                getConvertType(), getCharset1(), getCharset2());
    }

    // Every entry starts with a newline, so the text begins with a line break. The password always
    // shows as six asterisks, whatever its length.
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("\nconnectString=" + this.connectString);
        sb.append("\nserver=" + this.server);
        sb.append("\ndatabase=" + this.database);
        sb.append("\nuser=" + this.user);
        sb.append("\npassword=" + "******");
        sb.append("\ntype=" + this.type);
        sb.append("\nqueryPerConnect=" + this.queryPerConnect);
        sb.append("\nqueryReuseType=" + this.queryReuseType);
        sb.append("\nconvertType=" + this.convertType);
        sb.append("\ncharset1=" + this.charset1);
        sb.append("\ncharset2=" + this.charset2);

        return sb.toString();
    }


	// Returns the DNJDBCConnector class object; no connector instance is created here.
	@Override
	public Class connectorClass() {
		return DNJDBCConnector.class;
	}

	// Returns the live params object, not a copy. A caller's changes to it show up in later
	// exports but reach the fields only when putParams runs.
	public Properties fetchParams() {
		return params;
	}

	// Adopts the given Properties as params and reloads each field from it. The current field
	// value is the default for an absent key, so a partial set changes only the keys it holds. The
	// parent builds its pool settings from the same object first.
	@Override
	public void putParams(Properties params) {
		this.params = params;
		super.buildDBPoolConfig(params);
		// A value that does not parse is ignored without notice; e.g. type "abc" leaves type at
		// its previous value. The three query ints below follow the same rule.
		try {
			this.type = Integer.parseInt(params.getProperty("type", "" + this.type));
		} catch (Exception e1) {
		}
		this.connectString = params.getProperty("connectString", this.connectString);
		this.database = params.getProperty("database", this.database);
		this.password = params.getProperty("password", this.password);
		this.server = params.getProperty("server", this.server);
		this.user = params.getProperty("user", this.user);
        // queryStateSQL and name go through the parent's accessors, with the parent's current
        // values as defaults.
        this.putQueryStateSQL(params.getProperty("queryStateSQL", this.fetchQueryStateSQL()));
        this.setName(params.getProperty("name", this.getName()));

		try {
			this.queryPerConnect = Integer.parseInt(params.getProperty("queryPerConnect", Integer
					.toString(queryPerConnect)));
		} catch (Exception e2) {
		}
		try {
			this.queryReuseType = Integer.parseInt(params.getProperty("queryReuseType", Integer.toString(queryReuseType)));
		} catch (Exception e3) {
		}
		try {
			this.convertType = Integer.parseInt(params.getProperty("convertType", Integer.toString(convertType)));
		} catch (Exception e4) {
		}
		this.charset1 = (params.getProperty("charset1", charset1));
		this.charset2 = (params.getProperty("charset2", charset2));
		
        // Unlike the ints above, these two are not caught: a non-numeric maxExecTime or
        // maxRowCount throws NumberFormatException out of putParams after the other fields are
        // already loaded. Absent keys give 60 and 10000, and the overrides below write them back
        // into the adopted params.
        this.setMaxExecTime(Integer.parseInt(params.getProperty("maxExecTime", "60")));
        this.setMaxRowCount(Integer.parseInt(params.getProperty("maxRowCount", "10000")));

	}

	@Override
	public int fetchConnectionType() {
		return CONNECT_TYPE_OLD;
	}

	@Override
	public void showConfig() {
	}

	// Both overrides keep the params key equal to the parent's value; they need params to be
	// non-null, which the constructor and putParams provide.
	@Override
	public void setMaxExecTime(int maxExecTime) {
		super.setMaxExecTime(maxExecTime);
		this.params.setProperty("maxExecTime", maxExecTime + "");
	}

	@Override
	public void setMaxRowCount(int maxRowCount) {
		super.setMaxRowCount(maxRowCount);
		this.params.setProperty("maxRowCount", maxRowCount + "");
	}

    // These three return null for this connection type.
    @Override
    public String getDbType() {
          return null;
    }
    
    @Override
    public String getDriver() {
    	return null;
    }
    @Override
    public String getUrl() {
    	return null;
    }
}
