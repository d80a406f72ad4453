/*
 * Extends the identity request with dtsType as an int.
 */
package com.valrerio.knowledge.request;

/**
 * 针对一个已有导入导出任务的请求，并指明任务类型（0导入，1导出）。
 */
public class DTSOperationBasedTypeRequest extends DTSOperationBasedIdentityRequest {

	private static final long serialVersionUID = 1L;

	/**
	 * An unset field reads as 0, which is the import code.
	 */
	private int dtsType;

	public int getDtsType() {
		return dtsType;
	}

	public void setDtsType(int dtsType) {
		this.dtsType = dtsType;
	}
}
