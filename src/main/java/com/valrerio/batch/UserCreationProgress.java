/*
 * Sums one user's creation progress over per-report progress objects, which are kept by report id
 * and created on first request. calcAll rebuilds this object's total and current count from the
 * reports. resetCurrentProgress clears this object and zeroes each report's current count, leaving
 * the report totals in place.
 */
package com.valrerio.batch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 记录用户创建文件的进度信息，如总数，当前处理数，按reportId分别记录。
 */
public class UserCreationProgress extends CreationProgressBase {
	private String userId;
	private Map reportCreationProgresses =new HashMap(); // K:reportId;V:ReportCreationProgress;
	/**
	 * 获取用户userId。
	 * 
	 * @return 用户userId。
	 */
	public String getUserId() {
		return userId;
	}
	
	public synchronized ReportCreationProgress getReportCreationProgress(String reportId){
		ReportCreationProgress rcp = (ReportCreationProgress) reportCreationProgresses
		.get(reportId);
		if (rcp == null) {
			rcp = new ReportCreationProgress(reportId);
			reportCreationProgresses.put(reportId, rcp);
		}
		return rcp;
	}
	/**
	 * 获得当前用户下已经分配好的Reports
	 */
	public String[] getAllReportIds(){
		return (String[]) reportCreationProgresses.keySet().toArray(new String[0]);
	}
	
	public synchronized void calcAll(){
		ReportCreationProgress rcp=null;
		Iterator iterator=this.reportCreationProgresses.values().iterator();
		// Runs before summing; the loop adds onto whatever reset leaves, so reset must clear both
		// counters for repeated calls to give the same result.
		reset();
		if (iterator!=null) {//如果当前为空，则不处理了
			while(iterator.hasNext()){
				rcp=(ReportCreationProgress)iterator.next();
				if (rcp!=null) {
					// Example: one report at 10 total and 4 done and another at 5 total and 5 done
					// give this user 15 total and 9 done.
					this.setTotal(this.getTotal()+rcp.getTotal());
					this.setCurProgress(this.getCurProgress()+rcp.getCurProgress());
				}
			}
		}
	}
	/**
	 * 重置自身进度，并将各个report的当前进度还原为0。
	 */
	public synchronized void resetCurrentProgress() {
		// This method is synchronized, so it cannot interleave with calcAll running in another
		// thread.
		ReportCreationProgress rcp=null;
		reset();
		Iterator iterator=this.reportCreationProgresses.values().iterator();
		if (iterator!=null) {
			while(iterator.hasNext()){
				rcp=(ReportCreationProgress)iterator.next();
				if (rcp!=null) {
					rcp.resetCurrentProgress();
				}
			}
		}
	}
	/**
	 * identity表示用户选择的是分组还是组
	 */
	private String identity;
	
	public UserCreationProgress(String userId,String identity) {
		this.userId = userId;
		this.identity=identity;
	}
	
	public String getIdentity() {
		return identity;
	}
}
