package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewException;

/**
 * 错误的操作的异常，由Application.xml中ExceptionHandler/ErrorOperationException处理
 */
public class ErrorOperationException extends DataNewException {
	private static final long serialVersionUID = -3538210373062245721L;

	public ErrorOperationException(String message) {
		// Only a message is supplied. The second argument is always null.
		super(message, null);
	}
}
