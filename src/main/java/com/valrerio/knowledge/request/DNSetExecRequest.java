/*
 * Request that names a set and carries a mode (0 unless set), a parameter array and a requested
 * row count, along with a toString for logging.
 */
package com.valrerio.knowledge.request;

import com.valrerio.bdo.Parameter;

public class DNSetExecRequest extends BaseRequest {
	private int mode = 0;
	private Parameter[] params;
	private String setName;
	private int requestRows;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public Parameter[] getParams() {
		return params;
	}

	public void setParams(Parameter[] params) {
		this.params = params;
	}
	
	@Override	
	public String toString(){
		// Starts from the parent's text. A null params array is reported as length 0, and null
		// entries print as the word null, so no null element is dereferenced. With two params, the
		// output has a blank line after "params length=2" and then one line per param.
		StringBuffer sb = new StringBuffer(super.toString());
		sb.append('\n');
		sb.append("mode=").append(mode);
		int iLen = params == null ? 0 : params.length;
		sb.append("\nparams length=").append(iLen);
		if(iLen > 0){
			sb.append('\n');
			for(int i = 0; i < params.length; i++){
				sb.append("\n").append(params[i] == null ? "null" : params[i].toString());
			}
		}
		return sb.toString();
	}

	public String getSetName() {
		return setName;
	}

	public void setSetName(String setName) {
		this.setName = setName;
	}

	public int getRequestRows() {
		return requestRows;
	}

	public void setRequestRows(int requestRows) {
		this.requestRows = requestRows;
	}
}
