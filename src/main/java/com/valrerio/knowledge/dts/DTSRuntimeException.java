/*
 * Unchecked exception for data-transfer failures, built with no detail, a message or a cause.
 */
package com.valrerio.knowledge.dts;

public class DTSRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 6922957752030160117L;

	public DTSRuntimeException() {
		super();
	}

	public DTSRuntimeException(String msg) {
		super(msg);
	}
	
	public DTSRuntimeException(Throwable t) {
		super(t);
	}

}
