/*
 * Bundles one KMManager with a progress object and an export file path. DTSExportThread and
 * DTSImportThread run their work through it, and DTSManager later cleans it up.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.dnserver.knowledge.dts.KMManager;
import com.valrerio.toolkit.io.IOUtil;

/**
 * 知识项导入导出的任务：持有一个 KMManager，导出的数据写到 DTS 根目录下的 kmDts&lt;标识&gt;.dat。
 */
public class DTSKMMangerAssigner extends AbstractDTSAssigner<DTSKMMangerAssigner.KMProgress> {

	/**
	 * 任务的就绪、工作、结束状态。
	 */
	public static class KMProgress extends AbstractDTSProcessProperty {
		private final int dtsType;

		public KMProgress(int dtsType) {
			this.dtsType = dtsType;
		}

		public int getDTSType() {
			return dtsType;
		}
	}

	private final KMManager kmManager = new KMManager();

	private final KMProgress progress;

	private final String exportDataFile;

	public DTSKMMangerAssigner(String dtsRootPath, int dtsType, int liveTimeAfterDone) {
		super(dtsType, liveTimeAfterDone);
		this.progress = new KMProgress(dtsType);
		// getIdentity() is read once here, so identity "7" gives <root>kmDts7.dat.
		this.exportDataFile = dtsRootPath + "kmDts" + getIdentity() + ".dat";
	}

	public KMManager getKMManager() {
		return kmManager;
	}

	@Override
	public KMProgress getProgress() {
		return progress;
	}

	@Override
	public String getExportDataFile() {
		return exportDataFile;
	}

	@Override
	public String log2htmlContent() {
		return getLog();
	}

	@Override
	public boolean clean() {
		// Only a finished task that is past its lifetime deletes its file and returns true.
		// DTSManager then drops it from the registry.
		if (isDone() && isOutOfLifeCycle()) {
			IOUtil.deleteFile(exportDataFile);
			return true;
		}
		return false;
	}
}
