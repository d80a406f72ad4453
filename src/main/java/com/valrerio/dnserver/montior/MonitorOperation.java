/*
 * Starts and feeds the server monitor. initMonitor creates the shared Sigar handle and process id,
 * then schedules MonitorRuns to sample every Config.SPACETIME seconds and MonitorDataHandels to
 * purge old rows once a day. MonitorRuns reads sigar, pid, format, df and logger from here, so
 * initMonitor must succeed before samples are taken. addCount and minusCount track how many report
 * queries are running, and that count goes into each sample.
 */
package com.valrerio.dnserver.montior;

import com.valrerio.common.context.ServerContext;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.Monitor;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.hyperic.sigar.Sigar;
import org.hyperic.sigar.SigarException;

public class MonitorOperation {

	private static int _rptRunCount = 0;//统计报表查询当前并发数
	
	public static Sigar sigar;
    
	public static NumberFormat format = new DecimalFormat("0");
	
	public static int cpuCount;
	
	public static long pid;
	
	public static SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
	
	public static ScheduledExecutorService pool;
	
	public static Logger logger = Logger.getLogger(MonitorOperation.class.getName());
	
	private static SigarLoadMonitor sigarLoadMonitor;
	/**
	 * 初始化
	 */
	public static void initMonitor(){
		// Calling initMonitor again shuts down the previous pool first, so its periodic tasks do
		// not keep running beside the new ones.
		if(pool!=null){
			pool.shutdown();
		}
		if(Config.MONITORSTATE){
			if(sigar ==null){
				try{
					sigar = new Sigar();
					pid = sigar.getPid();
				}catch (LinkageError e) {
					sigar = null;
					logger.warn("Sigar native library not loaded, monitor not started: " + e);
					return;
				}
			}
			pool = Executors.newScheduledThreadPool(2);
			pool.scheduleAtFixedRate(new MonitorRuns(), 1,Config.SPACETIME, TimeUnit.SECONDS);
			pool.scheduleAtFixedRate(new MonitorDataHandels(), 1,3600*24, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * 增加并发计数
	 */
	public static synchronized void addCount(){
		_rptRunCount++;
	}
	
	/**
	 * 并发计数减1
	 */
	public static synchronized void minusCount(){
		_rptRunCount--;
	}
	
	public static int get_RptRunCount() {
		return _rptRunCount;
	}
	
	/**
	 * Fills the given Monitor on the caller's thread, creating Sigar and its own load monitor on
	 * first use; Sigar failures are logged and leave the remaining fields unset.
	 */
	public static void runMonitor(Monitor montior){
		try{
			if(sigar ==null){
				sigar = new Sigar();
				pid = sigar.getPid();
			}
			if(sigarLoadMonitor==null){
				sigarLoadMonitor = new SigarLoadMonitor();
			}
			montior.setServerIP(ServerContext.SERVER_IP);
			montior.setServerPort(Integer.parseInt(ServerContext.SERVER_PORT));
			montior.setRptRunCount(_rptRunCount);
			montior.setCurTime(Long.parseLong(df.format(Calendar.getInstance().getTime())));
			montior.setThreadCount((int)sigar.getProcState(pid).getThreads());
			// Resident memory is reported in megabytes: 268435456 bytes gives 256.
			montior.setMemoryOccupancy(sigar.getProcMem(pid).getResident() / ( 1024 * 1024 ));
			double cpuPercentTemp = sigarLoadMonitor.getLoad();
			if(cpuPercentTemp>100){
				cpuPercentTemp=100;
			}
			// The load, capped at 100, is rounded to a whole percent by the "0" pattern and stored
			// as a fraction: 37.6 becomes 38 and then 0.38.
			montior.setCpuOccupancy(Double.parseDouble(format.format(cpuPercentTemp))/100);
		}catch (SigarException | LinkageError e) {
			MonitorOperation.logger.warn(e.toString());
		}
	}
}
