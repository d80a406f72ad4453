/*
 * Holds a total and a completed count for file creation, both zero after construction and after
 * reset. The setters and the increment are synchronized, while the getters and reset are not.
 */
package com.valrerio.batch;

public class CreationProgressBase implements Cloneable {
	private int total; // 文件总数

	private int curProgress;// 当前完成的文件数

	public int getCurProgress() {
		return curProgress;
	}

	public synchronized void setTotal(int total) {
		this.total = total;
	}

	public synchronized void setCurProgress(int curProgress) {
		this.curProgress = curProgress;
	}

	/**
	 * Synchronized so that concurrent creation threads do not lose increments.
	 */
	synchronized public void increaseCurProgress() {
		this.curProgress++;
	}

	public int getTotal() {
		return this.total;
	}

	public void reset() {
		this.total = 0;
		this.curProgress = 0;
	}

	public CreationProgressBase() {
		reset();
	}

	@Override
	public Object clone() {
		CreationProgressBase cpb = null;
		try {
			cpb = (CreationProgressBase) super.clone();
			if (cpb != null) {
				cpb.setCurProgress(this.curProgress);
				cpb.setTotal(this.total);
			}
		} catch (CloneNotSupportedException cnse) {
			cnse.printStackTrace();
		}
		return cpb;
	}

}
