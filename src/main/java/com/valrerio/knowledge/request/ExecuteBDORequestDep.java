/*
 * Smaller BDO execution request that carries only an id and a parameter array on top of
 * BaseRequest.
 */
package com.valrerio.knowledge.request;

import com.valrerio.bdo.Parameter;

import java.util.ResourceBundle;

public class ExecuteBDORequestDep extends BaseRequest {
	static ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private String bdoId;
	private Parameter[] params;

	public void setBdoId(String bdoId) {
		this.bdoId = bdoId;
	}

	public void setParams(Parameter[] params) {
		this.params = params;
	}

	public String getBdoId() {
		return bdoId;
	}

	public Parameter[] getParams() {
		return params;
	}

	/**
	 * Prints only bdoId and the dashed separator; the params are not logged.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nbdoId=").append(bdoId);
		sb.append("----------------------\n");
		return sb.toString();
	}
}
