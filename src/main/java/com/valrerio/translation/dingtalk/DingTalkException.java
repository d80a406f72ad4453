/*
 * Unchecked failure that the login source catches separately. It leads to a redirect to the
 * authorization page instead of an alert.
 */
package com.valrerio.translation.dingtalk;

public class DingTalkException extends RuntimeException {
	private static final long serialVersionUID = 4962063415048461394L;

	public DingTalkException(String message) {
		super(message);
	}

}
