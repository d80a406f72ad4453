/*
 * Base for a Runnable that produces one batch report file on its own Thread, which the constructor
 * builds around this object. A manager starts it, tracks it by an index, and reads a status that
 * begins as prepare-to-work and is read and written under the object's lock; subclasses supply
 * run.
 */
package com.valrerio.batch;

import com.valrerio.knowledge.privilege.Header;

/**
 * 描述：多线程生成报表 开始 生成的线程，针对每一个ResultFileCreation来说的。该类为抽象类，由子类作出类型区分
 */
public abstract class AbstractFileCreationThread implements Runnable {
	public static final char STATUS_PREPARE_TO_WORK = '0';

	public static final char STATUS_WORKING = '1';

	public static final char STATUS_WORK_DONE = '2';

	/**
	 * Created in the constructor, so start, isAlive, isInterrupted and interrupt work right after
	 * construction; as with any Thread, start may be called only once.
	 */
	private Thread thread;

	private char status;

	private String volumeName;

	private SvrSideBatchReportFile resultFileCreation;

	private AbstractUserThreadManager parent = null;

	private int index = 0;

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return this.index;
	}

	public void start() {
		this.thread.start();
	}

	public boolean isAlive() {
		return this.thread.isAlive();
	}

	public boolean isInterrupted() {
		return this.thread.isInterrupted();
	}

	public void interrupt() {
		this.thread.interrupt();
	}

	public synchronized void setStatus(char status) {
		this.status = status;
	}

	public String getVolumeName() {
		return this.volumeName;
	}

	public synchronized char getStatus() {
		return this.status;
	}

	/**
	 * Walks up from the owning user manager to the volume file-creation manager, then back down by
	 * volume name, user id and identity to reach the user's header.
	 */
	protected Header getParentUserHeader() {
		AbstractUserThreadManager userMgr = getParent();
		return userMgr.getParent().getParent().getVolumeFileCreation(
				this.volumeName).getUserFileCreation(userMgr.getUserId(),
				userMgr.getIdentity()).getHeader();
	}

	/**
	 * 通过运行返回节点信息，来完全生成完毕某个结果，包括结果的选定，执行sql，然后依次输出到文件中。
	 */
	public abstract void run();

	public AbstractFileCreationThread(String volumeName,
			SvrSideBatchReportFile resultFileCreation,
			AbstractUserThreadManager parent) {
		this.volumeName = volumeName;
		this.status = STATUS_PREPARE_TO_WORK;
		this.resultFileCreation = resultFileCreation;
		this.parent = parent;
		this.thread = new Thread(this);
	}

	public SvrSideBatchReportFile getResultFileCreation() {
		return this.resultFileCreation;
	}

	public AbstractUserThreadManager getParent() {
		return this.parent;
	}
}
