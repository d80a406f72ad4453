/*
 * Holds one user's result-file work, grouped into per-report entries by report id, under a volume
 * entry. getReportFileCreation creates report entries on demand. searchNextResultFileCreation
 * scans them for a file still at not-created status. disbandAndCleanup asks each report to drop
 * its created files and then removes reports left with none; the parent volume then removes this
 * user once getAllReportIds is empty.
 */
package com.valrerio.batch;

import com.valrerio.knowledge.privilege.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class UserFileCreation {
	private static final Logger log = Logger.getLogger(UserFileCreation.class);
	/**
	 * Must be set before disbandAndCleanup removes a report, because the removal log line reads
	 * its target volume.
	 */
	private Header header =null;//文件信息中的header信息(parentFid+targetVolumeName)
	private String userId;
	private String identity;

	private Map reportFileCreations =new HashMap(); // K:reportId;V:ReportFileCreation;
	private VolumeFileCreation parent;
	
	public UserFileCreation(String userId, String identity,
			VolumeFileCreation parent) {
		super();
		this.userId = userId;
		this.identity = identity;
		this.parent = parent;
	}
	public void setHeader(Header header) {
		this.header = header;
	}
	public String getUserId() {
		return userId;
	}
	public Header getHeader() {
		return header;
	}
	/**
	 * Synchronized with disbandAndCleanup, so a report entry cannot be added on one thread while
	 * another thread removes entries from the same map.
	 */
	public synchronized ReportFileCreation getReportFileCreation(String reportId){
		ReportFileCreation reportFileCreation=(ReportFileCreation)reportFileCreations.get(reportId);
		if(reportFileCreation==null){
			reportFileCreation=new ReportFileCreation(reportId,this);
			reportFileCreations.put(reportId, reportFileCreation);
		}
		return reportFileCreation;
	}
	/**
	 * 获得当前用户已经分配好的reportId
	 */
	public String[] getAllReportIds(){
		return (String[]) reportFileCreations.keySet().toArray(new String[0]);
	}
	
	public Iterator getAllReportFileCreation(){
		if (reportFileCreations != null && reportFileCreations.values() != null){
			return (reportFileCreations.values()).iterator();
		} else {
			return null;
		}
	}
	
	/**
	 * 这是每个user对于整体缓存的清理。
	 * 1,对自己的ReportFileCreation进行清理；
	 * 2,如果ReportFileCreation下已没有结果文件，则将其移除
	 */
	public synchronized void disbandAndCleanup(){
		String[] resultFileNames=null;
		ReportFileCreation reportFileCreation=null;
		//1,对自己的ReportFileCreation进行清理
		String[] reportIds=this.getAllReportIds();
		if (reportIds!=null&&reportIds.length>0) {
			for (int i = 0; i < reportIds.length; i++) {
				//每个report处理
				reportFileCreation=(ReportFileCreation)reportFileCreations.get(reportIds[i]);
				if (reportFileCreation!=null) {
					reportFileCreation.disBandAndCleanUp();
					resultFileNames=reportFileCreation.getAllResultFileNames();
					// Checked after the report's own cleanup, so a report whose files all reached
					// created status is removed in the same pass.
					if (resultFileNames==null||resultFileNames.length<=0) {
						//干掉reportFileCreation
						reportFileCreations.remove(reportIds[i]);
						log.info("remove a ReportFileCreation!volume-"+header.getTargetVolume()+
								",UserId-"+userId+",reportId-"+reportIds[i]);
					}
				}
			}			
		}		
	}
	
	/**
	 * Returns the first not-created file in HashMap iteration order, which need not match
	 * insertion order, or null once every file has moved past that status.
	 */
	public ResultFileCreation searchNextResultFileCreation() {
		Iterator iterator_User = null;
		Iterator iterator_Report = null;
		ReportFileCreation reportCreation = null;
		ResultFileCreation resultFileCreation = null;

		// This lock guards this user's map; each report's map is read under that report's lock.
		synchronized (this) {
			iterator_User = this.getAllReportFileCreation();
			while (iterator_User != null && iterator_User.hasNext()) {
				reportCreation = (ReportFileCreation) iterator_User.next();
				// Locks are taken user first, then report, the same order as disbandAndCleanup,
				// which holds this lock while it calls the report's synchronized cleanup.
				synchronized (reportCreation) {
					iterator_Report = reportCreation.getAllResultFileCreation();
					while (iterator_Report != null && iterator_Report.hasNext()) {
						resultFileCreation = (ResultFileCreation) iterator_Report.next();
						if (resultFileCreation.getStatus() == ResultFileCreation.STATUS_FILE_NOT_CREATED) {
							return resultFileCreation;
						}
					}
				}
			}
		}
		return null;
	}
	public VolumeFileCreation getParent() {
		return parent;
	}
	public String getIdentity() {
		return identity;
	}
}
