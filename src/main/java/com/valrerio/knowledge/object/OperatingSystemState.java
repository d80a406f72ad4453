/*
 * Holds one snapshot of operating system load, with CPU ratio, total, free and used physical
 * memory, and the check time, as mutable fields on a DNObject subclass. Each value is stored
 * exactly as set; nothing derives one from another or checks its range. _fetchSelfMetadata builds
 * a new OperatingSystemStateMetadata per call, and createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 操作系统状态（监控数据），字段见 OperatingSystemStateMetadata。
 */
public class OperatingSystemState extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private double cpuRatio;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long totalPhysicalMemory;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long freePhysicalMemory;

	/**
	 * Set on its own rather than computed, so the three memory fields agree only if the caller
	 * makes them: with total 8192 and free 3072, used must be set to 5120 explicitly.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long usedPhysicalMemory;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long checkTime;

	public double getCpuRatio() {
		return cpuRatio;
	}

	public void setCpuRatio(double cpuRatio) {
		this.cpuRatio = cpuRatio;
	}

	public long getTotalPhysicalMemory() {
		return totalPhysicalMemory;
	}

	public void setTotalPhysicalMemory(long totalPhysicalMemory) {
		this.totalPhysicalMemory = totalPhysicalMemory;
	}

	public long getFreePhysicalMemory() {
		return freePhysicalMemory;
	}

	public void setFreePhysicalMemory(long freePhysicalMemory) {
		this.freePhysicalMemory = freePhysicalMemory;
	}

	public long getUsedPhysicalMemory() {
		return usedPhysicalMemory;
	}

	public void setUsedPhysicalMemory(long usedPhysicalMemory) {
		this.usedPhysicalMemory = usedPhysicalMemory;
	}

	public long getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new OperatingSystemStateMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
