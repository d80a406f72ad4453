/*
 * Base for a data-transfer job that runs on its own thread. The constructor rejects empty
 * metadata, a null assigner, or an assigner without progress by reporting through addSysError and
 * throwing DTSRuntimeException. start hands this runnable to a new thread.
 */
package com.valrerio.knowledge.dts;

import com.valrerio.knowledge.object.AbstractMetadata;

public abstract class DTSRunner<T extends AbstractDTSAssigner<? extends AbstractDTSProcessProperty>> implements Runnable {
	
	private AbstractMetadata[] metadatas;
	
	protected StringBuffer allMessageBuf = null;
	
	private T assigner;

	public DTSRunner(AbstractMetadata[] metadatas, T assigner) throws DTSRuntimeException {
		super();
		this.metadatas = metadatas;
		if (this.metadatas == null || this.metadatas.length <= 0) {
			String s = "无效的对象：VolumeDTSExpRequest is null.";
			// addSysError runs here before allMessageBuf is set and before subclass field
			// initializers, so implementations must not depend on either.
			addSysError(s);
			// Marks progress done before throwing, so a rejected task's progress reads as
			// finished.
			if (assigner != null && assigner.getProgress() != null) {
				assigner.getProgress().setDone();
			}
			throw new DTSRuntimeException(s);
		}
		this.assigner = assigner;
		if (this.assigner == null) {
			String s = "无效的对象：VolumeDTSAssigner is null.";
			addSysError(s);
			throw new DTSRuntimeException(s);
		}
		if (this.assigner.getProgress() == null) {
			String s = "无效的对象：VolumeDTSAssigner.VolumeDTSProgress is null.";
			addSysError(s);
			throw new DTSRuntimeException(s);
		}
		allMessageBuf = new StringBuffer();
	}
	
	public void start() {
		new Thread(this).start();
	}
	
	protected AbstractMetadata[] getMetadatas() {
		return metadatas;
	}
	
	protected String getDTSMessages() {
		return allMessageBuf.toString();
	}

	protected T getDTSAssigner() {
		return assigner;
	}

	protected abstract void addSysError(String message);
	
	protected String getIdentity() {
		return assigner == null ? null : assigner.getIdentity();
	}

}
