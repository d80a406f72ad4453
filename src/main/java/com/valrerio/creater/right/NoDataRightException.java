/*
 * Signals a denied data right, using a message that falls back to DEFAULT_MESSAGE.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.DataNewException;
import com.google.common.base.Strings;

/**
 * 当前用户没有记录的数据权限
 */
public class NoDataRightException extends DataNewException {
	private static final long serialVersionUID = 1L;

	public static final String DEFAULT_MESSAGE = "您没有该记录的数据权限";

	public NoDataRightException() {
		this(null);
	}

	/**
	 * @param message 提示信息，为空时使用默认的提示
	 */
	public NoDataRightException(String message) {
		// Both null and empty messages, including the null passed by the no-argument constructor,
		// are replaced by DEFAULT_MESSAGE.
		super(Strings.isNullOrEmpty(message) ? DEFAULT_MESSAGE : message, (Object) null);
	}
}
