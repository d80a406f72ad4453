/*
 * Plain unchecked exception that carries only a message and adds no behaviour of its own.
 */
package com.valrerio.data.exception;

public class ExecuteException extends RuntimeException {
	public ExecuteException(String msg) {
		super(msg);
	}
}
