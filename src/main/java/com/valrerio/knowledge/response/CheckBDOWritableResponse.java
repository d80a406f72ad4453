/*
 * Reports whether an object can be written, plus per-check messages and two flags; all four values
 * stay false or null until their setters run, and nothing here relates them to each other.
 */
package com.valrerio.knowledge.response;

public class CheckBDOWritableResponse extends BaseResponse {

	private boolean writable;

	/**
	 * Stored and returned as the same array reference, so a caller that changes the array changes
	 * this response.
	 */
	private String[] checkResults;

	private boolean procedure;

	private boolean extInterface;

	public boolean isWritable() {
		return writable;
	}

	public void setWritable(boolean writable) {
		this.writable = writable;
	}

	public String[] getCheckResults() {
		return checkResults;
	}

	public void setCheckResults(String[] checkResults) {
		this.checkResults = checkResults;
	}

	public boolean isProcedure() {
		return procedure;
	}

	public void setProcedure(boolean procedure) {
		this.procedure = procedure;
	}

	public boolean isExtInterface() {
		return extInterface;
	}

	public void setExtInterface(boolean extInterface) {
		this.extInterface = extInterface;
	}

}
