/*
 * Runs one knowledge export in the background for a DTSKMMangerAssigner and writes the exported
 * bytes to that assigner's export file.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.knowledge.dts.object.KnowledgeInfo;
import com.valrerio.toolkit.io.IOUtil;

/**
 * 在后台导出知识项：导出的压缩数据写入任务的数据文件，完成后任务结束。
 */
public class DTSExportThread extends Thread {

	private final DTSKMMangerAssigner assigner;

	private final KnowledgeInfo[] infos;

	public DTSExportThread(DTSKMMangerAssigner assigner, KnowledgeInfo[] infos) {
		this.assigner = assigner;
		this.infos = infos;
	}

	@Override
	public void run() {
		assigner.setState(IDTSAssigner.STATE_WORKING);
		assigner.getProgress().setProcessing();
		try {
			byte[] data = assigner.getKMManager().exportKnowledge(infos);
			// A null result is logged as a failure, and no file is written.
			if (data == null) {
				assigner.setLog("导出知识项失败");
			} else {
				IOUtil.saveFile(assigner.getExportDataFile(), data);
			}
		} catch (Exception e) {
			assigner.setLog("导出知识项失败：" + e.getMessage());
		} finally {
			assigner.getProgress().setDone();
			assigner.setState(IDTSAssigner.STATE_DONE);
		}
	}
}
