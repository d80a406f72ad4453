/*
 * Snapshot of one connection pool at a check time: pool type, name, alias, and busy and free
 * connection counts. It is registered through DNObjectConfig as dbConnectionState, its fields
 * carry SimpleAttribute with camel naming, and DBConnectionStateMetadata maps them to columns.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

/**
 * <b>
 * 数据库连接状态
 * <b>
 * 
 * 
 */
@DNObjectConfig(namespaceType=NamespaceType.DataNew,regName="dbConnectionState")
public class DBConnectionState extends DNObject implements IConfigCreator<DNObject> {
	
	private static final long serialVersionUID = -6944570410008252948L;
	
	/** 知识库连接池 */
	public static final int KNOWLEDGE = 1;
	
	/** 业务连接池 */
	public static final int BUSINESS = 2;
	
	/** 连接类型 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int connType;
	
	/** 连接名称 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String connName;
	
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String connAlias;
	
	/** 繁忙的连接数量 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int busyConnCount;
	
	/** 空闲的连接数量 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int freeConnCount;
	
	/** 检测时间 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long checkTime;
	
	protected AbstractMetadata _fetchSelfMetadata() {
		// Returns a new metadata instance on each call.
		return new DBConnectionStateMetadata();
	}
	
	public int getConnType() {
		return connType;
	}

	public void setConnType(int connType) {
		this.connType = connType;
	}

	public String getConnName() {
		return connName;
	}

	public void setConnName(String connName) {
		this.connName = connName;
	}

	public String getConnAlias() {
		return connAlias;
	}

	public void setConnAlias(String connAlias) {
		this.connAlias = connAlias;
	}

	public int getBusyConnCount() {
		return busyConnCount;
	}

	public void setBusyConnCount(int busyConnCount) {
		this.busyConnCount = busyConnCount;
	}

	public int getFreeConnCount() {
		return freeConnCount;
	}

	public void setFreeConnCount(int freeConnCount) {
		this.freeConnCount = freeConnCount;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	
	/**
	 * Ignores params and returns this same instance, so each object it creates is the receiver
	 * itself and shares its state.
	 */
	public DNObject createObject(Object... params) {
		return this;
	}
	
}
