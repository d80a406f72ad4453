/*
 * Keeps the process CPU time and the wall-clock time from the last reading; getLoad compares the
 * current pair with them and then stores the new pair.
 */
package com.valrerio.dnserver.montior;

import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

/**
 * 本进程的CPU负载：两次取值之间进程所用的CPU时间占所有CPU可用时间的百分比。
 * Sigar的本地库不能装载时，构造时抛出SigarException说明原因。
 */
public class SigarLoadMonitor {

	private Sigar sigar;

	private long pid;

	private int cpuCount;

	private long lastCpuTime;

	private long lastTime;

	public SigarLoadMonitor() throws SigarException {
		try {
			sigar = new Sigar();
			pid = sigar.getPid();
			// At least one CPU is assumed, so the divisor is never zero.
			cpuCount = Math.max(1, sigar.getCpuInfoList().length);
			lastCpuTime = sigar.getProcCpu(pid).getTotal();
		} catch (LinkageError e) {
			throw new SigarException("Sigar native library not loaded, no CPU load: " + e.getMessage());
		}
		lastTime = System.currentTimeMillis();
	}

	/**
	 * 自上次取值以来的CPU负载（百分比）。
	 */
	public synchronized double getLoad() throws SigarException {
		long cpuTime = sigar.getProcCpu(pid).getTotal();
		long now = System.currentTimeMillis();
		long elapsed = now - lastTime;
		// 500 ms of CPU over 1000 ms on 2 CPUs gives 100*500/2000 = 25, and a clock that did not
		// advance gives 0.
		double load = elapsed <= 0 ? 0 : 100.0 * (cpuTime - lastCpuTime) / (elapsed * cpuCount);
		lastCpuTime = cpuTime;
		lastTime = now;
		return load;
	}
}
