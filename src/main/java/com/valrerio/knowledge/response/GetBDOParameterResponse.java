/*
 * Wraps an array of Parameter objects, stored by reference and null until set.
 */
package com.valrerio.knowledge.response;

import com.valrerio.bdo.Parameter;

/**
 * 业务数据对象的参数。
 */
public class GetBDOParameterResponse extends BaseResponse {

	private static final long serialVersionUID = 1L;

	private Parameter[] params;

	public Parameter[] getParams() {
		return params;
	}

	public void setParams(Parameter[] params) {
		this.params = params;
	}
}
