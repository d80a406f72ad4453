/*
 * Unchecked exception that carries the object which raised it; getCallerObject returns null when
 * none was given.
 */
package com.valrerio.core.sys;

/**
 * The framework's unchecked exception; it keeps the object that raised it.
 */
public class DataNewException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	/**
	 * Being transient, the caller is not serialized, so after deserialization getCallerObject
	 * returns null.
	 */
	private final transient Object callerObject;

	public DataNewException(String message, Throwable cause, Object callerObject) {
		super(message, cause);
		this.callerObject = callerObject;
	}

	public DataNewException(String message, Object callerObject) {
		this(message, null, callerObject);
	}

	public DataNewException(String message, Throwable cause) {
		this(message, cause, null);
	}

	public final Object getCallerObject() {
		return callerObject;
	}
}
