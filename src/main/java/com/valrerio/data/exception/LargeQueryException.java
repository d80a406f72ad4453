/*
 * Plain unchecked exception that carries only a message and adds no behaviour of its own.
 */
package com.valrerio.data.exception;

public class LargeQueryException extends RuntimeException {
	public LargeQueryException(String msg) {
		super(msg);
	}
}
