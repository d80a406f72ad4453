/*
 * Carries the outcome of one write: an int status, an info string, and arrays of error kits, log
 * kits and modified objects.
 */
package com.valrerio.knowledge.response;

import com.valrerio.knowledge.object.WriteDataErrorKit;
import com.valrerio.knowledge.object.WriteDataLogKit;
import com.valrerio.write.result.ModifiedObject;

/**
 * 报表数据写入（填报、导入）的结果。
 */
public class WriteDataResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * status is a bare int, and this class defines none of its codes. An unset value reads as 0.
	 */
	private int status;

	private String info;

	/**
	 * errors, logs and modified are separate arrays, each held by reference and null until set,
	 * and nothing ties their lengths together.
	 */
	private WriteDataErrorKit[] errors;

	private WriteDataLogKit[] logs;

	private ModifiedObject[] modified;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public WriteDataErrorKit[] getErrors() {
		return errors;
	}

	public void setErrors(WriteDataErrorKit[] errors) {
		this.errors = errors;
	}

	public WriteDataLogKit[] getLogs() {
		return logs;
	}

	public void setLogs(WriteDataLogKit[] logs) {
		this.logs = logs;
	}

	public ModifiedObject[] getModified() {
		return modified;
	}

	public void setModified(ModifiedObject[] modified) {
		this.modified = modified;
	}
}
