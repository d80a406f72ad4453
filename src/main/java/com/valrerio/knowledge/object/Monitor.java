/*
 * Holds one sample of server resource use: CPU and memory shares, thread and report counts, a
 * timestamp, and the server address and port. It is a data object registered under the name
 * monitor. The annotated fields are read and written through plain getters and setters. The
 * metadata that maps them to columns comes from _fetchSelfMetadata, and createObject lets the
 * instance act as its own factory.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.knowledge.object.config.DNObjectConfig;

@DNObjectConfig(namespaceType = NamespaceType.DataNew, regName = "monitor")
public class Monitor extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	/**
	 * This is a public no-argument constructor, and all fields start at Java defaults: null, 0 or
	 * 0.0.
	 */
	public Monitor() {
	}

	// 全局唯一标识
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String guid;
	
	// CPU占比
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private double cpuOccupancy;
	
	// 内存占比
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private double memoryOccupancy;

	// 线程数
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int threadCount;
	
	// 报表生成数
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int rptRunCount;
	
	// 当前时间
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long curTime;
	
	// 服务器IP
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String serverIP;
	
	// 服务器端口
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int serverPort;
	
	public double getCpuOccupancy() {
		return cpuOccupancy;
	}

	public void setCpuOccupancy(double cpuOccupancy) {
		this.cpuOccupancy = cpuOccupancy;
	}

	public double getMemoryOccupancy() {
		return memoryOccupancy;
	}

	public void setMemoryOccupancy(double memoryOccupancy) {
		this.memoryOccupancy = memoryOccupancy;
	}

	public int getThreadCount() {
		return threadCount;
	}

	public void setThreadCount(int threadCount) {
		this.threadCount = threadCount;
	}

	public int getRptRunCount() {
		return rptRunCount;
	}

	public void setRptRunCount(int rptRunCount) {
		this.rptRunCount = rptRunCount;
	}

	public long getCurTime() {
		return curTime;
	}

	/**
	 * curTime is kept as a long, and the metadata declares a column of the same name with
	 * long.class.
	 */
	public void setCurTime(long curTime) {
		this.curTime = curTime;
	}
	
	public String getServerIP() {
		return serverIP;
	}

	public void setServerIP(String serverIP) {
		this.serverIP = serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public void setServerPort(int serverPort) {
		this.serverPort = serverPort;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		// A new metadata object is built on every call, so its field lists are rebuilt each time.
		return new MontiorMetadata();
	}
	
	@Override
	public DNObject createObject(Object... args) {
		// The arguments are ignored, and this same instance is returned rather than a new one.
		return this;
	}
}
