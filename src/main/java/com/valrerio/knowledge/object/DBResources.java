/*
 * Data object for one database server resource: its type, domain name, IP address and port, driver
 * and URL, admin credentials and admin URL, and a state number. DBResourcesMetadata describes it
 * to the framework, and it acts as its own creator.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 数据库资源（租户数据库服务器），字段见 DBResourcesMetadata。
 */
public class DBResources extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String dbtype;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String domainName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String ipAddr;

	/**
	 * The port is kept as text, so nothing here checks that it is numeric or in range.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String port;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String driver;

	/**
	 * The url and driver are stored separately from ipAddr and port, and nothing here derives one
	 * from the other.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String url;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String adminUser;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String adminPwd;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String adminUrl;

	/**
	 * This is the only int field, and it is 0 until set.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int state;

	public String getDbtype() {
		return dbtype;
	}

	public void setDbtype(String dbtype) {
		this.dbtype = dbtype;
	}

	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public String getIpAddr() {
		return ipAddr;
	}

	public void setIpAddr(String ipAddr) {
		this.ipAddr = ipAddr;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAdminUser() {
		return adminUser;
	}

	public void setAdminUser(String adminUser) {
		this.adminUser = adminUser;
	}

	public String getAdminPwd() {
		return adminPwd;
	}

	public void setAdminPwd(String adminPwd) {
		this.adminPwd = adminPwd;
	}

	public String getAdminUrl() {
		return adminUrl;
	}

	public void setAdminUrl(String adminUrl) {
		this.adminUrl = adminUrl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// Makes a new metadata object on every call.
		return new DBResourcesMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		// Returns this instance and ignores args, so createObject never builds a copy.
		return this;
	}
}
