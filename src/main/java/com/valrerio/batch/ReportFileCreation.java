/*
 * Keeps one report's result-file entries in a map keyed by file key, and links back to the owning
 * user entry. getResultFileCreation makes an entry on its first request and returns that same
 * entry on later requests. UserFileCreation.disbandAndCleanup calls disBandAndCleanUp, which drops
 * entries whose status is created, and then removes this report once getAllResultFileNames comes
 * back empty.
 */
package com.valrerio.batch;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

public class ReportFileCreation {
	
	private static final Logger log = Logger.getLogger(ReportFileCreation.class);
	private String reportId;
	/**
	 * Keyed by the fileKey passed to getResultFileCreation. The entry's keyInReport starts as that
	 * key; the batch operations set it to the key of the report's progress.
	 */
	private Map resultFileCreations =new HashMap(); // K:resultFileName;V:ResultFileCreation
	private UserFileCreation parent;
	
	public String getReportId() {
		return reportId;
	}
	
	
	/**
	 * Synchronized so that concurrent first requests for one key share a single entry; a new entry
	 * starts at not-created status, with keyInReport equal to fileKey.
	 */
	public synchronized ResultFileCreation getResultFileCreation(String fileKey){
		ResultFileCreation resultFileCreation= (ResultFileCreation)resultFileCreations.get(fileKey);
		if (resultFileCreation == null) {
			resultFileCreation = new ResultFileCreation(this);
			resultFileCreation.setKeyInReport(fileKey);
			resultFileCreations.put(fileKey, resultFileCreation);
		}
		return resultFileCreation;

	}
	
	/**
	 * 获得当前report已经分配好的文件
	 */
	public String[] getAllResultFileNames() {
		// Copies the keys into a new array, so disBandAndCleanUp can remove entries while it walks
		// the copy without disturbing the map's iteration.
		return (String[]) resultFileCreations.keySet().toArray(new String[0]);
	}
	
	public Iterator getAllResultFileCreation(){
		// Returns the live iterator over the values; UserFileCreation.searchNextResultFileCreation
		// holds this object's lock while it uses the iterator, so the map does not change
		// underneath it.
		if (resultFileCreations != null && resultFileCreations.values() != null){
			return (resultFileCreations.values()).iterator();
		} else {
			return null;
		}
	}
	
	/**
	 * 这仅仅是每个report个例的清理工作：清理ResultFileCreation文件创建成功的个例。
	 * 对内部所有ResultFiles进行清理，不涉及更上一层
	 */
	public synchronized void disBandAndCleanUp() {		
		//1,清理ResultFileCreation文件创建成功的个例		
		String[] resultFileNames = this.getAllResultFileNames();
		ResultFileCreation resultFileCreation = null;
		if (resultFileNames != null && resultFileNames.length > 0) {
			for (int i = 0; i < resultFileNames.length; i++) {
				//每个result文件名处理
				resultFileCreation = (ResultFileCreation) resultFileCreations.get(resultFileNames[i]);			
				if(resultFileCreation!=null
						&&resultFileCreation.getStatus() == ResultFileCreation.STATUS_FILE_CREATED){
					resultFileCreations.remove(resultFileNames[i]);
					log.info("reportId-" + reportId+",resultFileName-"+resultFileNames[i]+",remove a ResultFileCreation!");
				}
			}
		}
	}
	public ReportFileCreation(String reportId,UserFileCreation parent) {
		this.reportId = reportId;
		this.parent = parent;
	}


	public UserFileCreation getParent() {
		return parent;
	}

}
