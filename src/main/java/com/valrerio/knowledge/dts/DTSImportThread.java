/*
 * Runs one knowledge import in the background for a DTSKMMangerAssigner, into the given volume and
 * parent folder, and records any failure in the assigner's log.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.knowledge.dts.object.DNDtsProperties;
import com.valrerio.knowledge.request.DTSImportKnowledgeDataRequest;

import org.apache.commons.lang.StringUtils;

/**
 * 在后台把知识项导入到指定应用的目录下；导入方式取请求的 impOption，没有时取 DNDtsProperties 的缺省方式。
 */
public class DTSImportThread extends Thread {

	private final DTSKMMangerAssigner assigner;

	private final String volumeName;

	private final DTSImportKnowledgeDataRequest request;

	public DTSImportThread(DTSKMMangerAssigner assigner, String volumeName, DTSImportKnowledgeDataRequest request) {
		this.assigner = assigner;
		this.volumeName = volumeName;
		this.request = request;
	}

	@Override
	public void run() {
		assigner.setState(IDTSAssigner.STATE_WORKING);
		assigner.getProgress().setProcessing();
		try {
			// A null or blank impOption falls back to the default operation, turned into a string.
			// A given option is trimmed.
			String operation = StringUtils.isBlank(request.getImpOption()) ? String.valueOf(DNDtsProperties
					.getOperation()) : request.getImpOption().trim();
			// A false result is only logged. As with an exception, the state still ends as done in
			// the finally block.
			if (!assigner.getKMManager().importKnowledge(volumeName, request.getParentFolderId(),
					request.getImportDatas(), operation)) {
				assigner.setLog("导入知识项失败");
			}
		} catch (Exception e) {
			assigner.setLog("导入知识项失败：" + e.getMessage());
		} finally {
			assigner.getProgress().setDone();
			assigner.setState(IDTSAssigner.STATE_DONE);
		}
	}
}
