/*
 * Checked exception that carries only a message string, passed on to Exception.
 */
package com.valrerio.auth;

/**
 * 描述与授权相关的异常
 */
public class AuthException extends Exception {

	public AuthException(String msg) {
		super(msg);
	}
}
