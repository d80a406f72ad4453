/*
 * Base for a data import or export task that tracks a run state (0 ready, 1 working, 2 done), its
 * creation time, a GUID identity and a log. Setting the state to done stamps the time, and
 * isOutOfLifeCycle combines that stamp with liveTimeAfterDone to decide when a finished task may
 * leave the cache. Subclasses supply the progress, the export file, the HTML log and the cleanup.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.knowledge.dts.volume.VolumeDTSHelper;

/**
 * 数据库数据导入导出加工的任务分配对象
 *
 */
public abstract class AbstractDTSAssigner<T extends AbstractDTSProcessProperty> implements IDTSAssigner {

	private int dtsType;
	public int getDtsType() {
		return dtsType;
	}

	private int state = 0;// 运行状态：0就绪，1工作，2结束
	private int liveTimeAfterDone = 0;// 终止时间，大于等于0，如果为0，表示创建后如果是终结状态立即消失，如果大于0，表示终结后持续存活时间，单位：秒
	private long timePointOnDone = 0; // 在终止及以后的那个时间点，毫秒
	private long createTime = 0; // 加工任务创建完成时间
	private String identity = null;
	private String log = null;

	public AbstractDTSAssigner(int dtsType, int liveTimeAfterDone) {
		this.dtsType=dtsType;
		this.liveTimeAfterDone = liveTimeAfterDone;
		this.createTime = System.currentTimeMillis();
		this.identity = createIdentity();
	}

	public abstract T getProgress();
	
	// 每个加工任务创建时生成一个新的guid作为标识
	@Override
	public String getIdentity() {
		return identity;
	}
	
	// 运行状态
	@Override
	public int getState() {
		return state;
	}
	
	//运行状态
	public synchronized void setState(int state) {
		this.state = state;
		// 由工作状态到结束状态的过渡需要记录时间点
		if (isDone()) {
			// Every call with state 2 restamps, so marking a task done twice restarts its survival
			// period.
			timePointOnDone = System.currentTimeMillis();
		}
	}
	
	// 是否就绪
	public boolean isReady(){
		return state == 0 ? true : false;
	}
		
	//是否工作
	public boolean isWorking() {
		return state == 1 ? true : false;
	}
	
	
	//是否结束
	public boolean isDone() {
		return state == 2 ? true : false;
	}
	
	//是否该消失
	@Override
	public boolean isOutOfLifeCycle(){
		//如果当前在准备或工作状态，不允许从缓存中消失
		if (isReady() || isWorking()) {
			return false;
		}
		long currTime = System.currentTimeMillis();
		
		// With liveTimeAfterDone 30 and done at time T, this is false at T+29999 ms and true from
		// T+30000 ms. The product is int arithmetic, so liveTimeAfterDone must not exceed 2147483
		// seconds.
		if (currTime - timePointOnDone >= liveTimeAfterDone * 1000) {
			return true;
		} else {
			return false;
		}
		
	}
	
	@Override
	public long getCreateTime() {
		return createTime;
	}
	
	//生存时间 
	@Override
	public int getLiveTimeAfterDone() {
		return liveTimeAfterDone;
	}
	
	//数据传输加工终结时间点
	@Override
	public long getTimePointOnDone() {
		return timePointOnDone;
	}
	
	private String createIdentity() {
		return VolumeDTSHelper.getGuidCreator().nextGuid();
	}
	
	@Override
	public abstract String getExportDataFile();
	
	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public abstract String log2htmlContent();
	
	public abstract boolean clean();
}
