/*
 * Periodic sampling task that builds one Monitor record per run and inserts it into the dnsys
 * store through HSqldbStorageManager. Each record holds the server address, the running report
 * count, a timestamp, the thread count, resident memory and CPU load.
 */
package com.valrerio.dnserver.montior;

import com.valrerio.common.context.ServerContext;
import com.valrerio.knowledge.object.Monitor;
import com.valrerio.knowledge.sql.HSqldbStorageManager;

import java.util.Calendar;
import java.util.TimerTask;

import org.hyperic.sigar.SigarException;

class MonitorRuns extends TimerTask {

	private SigarLoadMonitor sigarLoadMonitor;
	
	/**
	 * A SigarException here is only logged and leaves sigarLoadMonitor null.
	 */
	public MonitorRuns() {
		try {
			sigarLoadMonitor = new SigarLoadMonitor();
		} catch (SigarException e) {
			MonitorOperation.logger.debug(e.toString());
		}
	}
	
	@Override
	public void run() {
		Monitor montior = new Monitor();
		montior.setServerIP(ServerContext.SERVER_IP);
		montior.setServerPort(Integer.parseInt(ServerContext.SERVER_PORT));
		montior.setRptRunCount(MonitorOperation.get_RptRunCount());
		montior.setCurTime(Long.parseLong(MonitorOperation.df.format(Calendar.getInstance().getTime())));
		// Uses the Sigar handle and pid set up by MonitorOperation.initMonitor; a SigarException
		// skips the remaining metrics, but the record is still inserted.
		try {
			montior.setThreadCount((int)MonitorOperation.sigar.getProcState(MonitorOperation.pid).getThreads());
			montior.setMemoryOccupancy(MonitorOperation.sigar.getProcMem(MonitorOperation.pid).getResident() / ( 1024 * 1024 ));
			double cpuPercentTemp = sigarLoadMonitor.getLoad();
			if(cpuPercentTemp>100){
				cpuPercentTemp=100;
			}
			montior.setCpuOccupancy(Double.parseDouble(MonitorOperation.format.format(cpuPercentTemp))/100);
		} catch (SigarException e) {
			MonitorOperation.logger.debug(e.toString());
		}
		int count = HSqldbStorageManager.getInstance().insert("dnsys",montior);
		// An insert count below 1 is reported on standard output only.
		if(count<1){
			System.out.println("监控数据插入失败");
		}
	}
	

}
