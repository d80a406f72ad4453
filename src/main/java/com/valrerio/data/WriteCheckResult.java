/*
 * Holds a writability flag and its explanation lines. The constructor sets only the flag, so
 * checkResults stays null until setCheckResults is called.
 */
package com.valrerio.data;

/**数据适配器能否回写的检查结果及说明
 */
public class WriteCheckResult {
	private boolean writable;
	private String[] checkResults;

	public WriteCheckResult(boolean writable) {
		this.writable = writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public void setCheckResults(String[] checkResults) {
		this.checkResults = checkResults;
	}
}
