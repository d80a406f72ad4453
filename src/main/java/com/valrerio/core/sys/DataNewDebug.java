/*
 * Static checks used across the framework. Argument checks throw IllegalArgumentException and keep
 * no caller object. The other checks go through throwToolkitException to a DataNewException that
 * holds the caller. Every message ends with the caller's class name, added by caller.
 */
package com.valrerio.core.sys;

/**
 * Argument and state checks; each failure throws a DataNewException (an
 * IllegalArgumentException for argument checks) naming the caller.
 */
public final class DataNewDebug {
	private DataNewDebug() {
	}

	private static String caller(Object callerObject) {
		if (callerObject == null) {
			return "";
		}
		// A Class passed as the caller, as from static code, names that class itself rather than
		// java.lang.Class; a null caller adds nothing to the message.
		Class<?> type = callerObject instanceof Class ? (Class<?>) callerObject : callerObject.getClass();
		return String.format("（%s）", type.getName());
	}

	public static void assertArgumentNull(Object argument, String argumentName, Object callerObject) {
		if (argument == null) {
			throw new IllegalArgumentException(String.format("参数%s不能为空%s", argumentName, caller(callerObject)));
		}
	}

	/**
	 * Both null and "" fail; a blank " " passes, since the text is not trimmed.
	 */
	public static void assertArgumentNullOrEmpty(String argument, String argumentName, Object callerObject) {
		if (argument == null || argument.length() == 0) {
			throw new IllegalArgumentException(String.format("参数%s不能为空或空字符串%s", argumentName, caller(callerObject)));
		}
	}

	public static void assertArgument(boolean condition, String argumentName, String message, Object callerObject) {
		if (!condition) {
			throw new IllegalArgumentException(String.format("参数%s错误：%s%s", argumentName, message, caller(callerObject)));
		}
	}

	public static void assertCondition(boolean condition, String message, Object callerObject) {
		if (!condition) {
			throwToolkitException(message, callerObject);
		}
	}

	public static void assertNotNull(Object value, String message, Object callerObject) {
		if (value == null) {
			throwToolkitException(message, callerObject);
		}
	}

	public static void assertNotNullOrEmpty(String value, String message, Object callerObject) {
		if (value == null || value.length() == 0) {
			throwToolkitException(message, callerObject);
		}
	}

	public static void throwToolkitException(String message, Object callerObject) {
		// The caller is both named in the message and kept on the exception, so handlers can reach
		// the object itself.
		throw new DataNewException(message + caller(callerObject), callerObject);
	}

	public static void throwToolkitException(String message, Throwable cause, Object callerObject) {
		throw new DataNewException(message + caller(callerObject), cause, callerObject);
	}

	/** Marks a branch the code should never reach. */
	public static void throwImpossibleCode(Object callerObject) {
		throwToolkitException("程序运行到不可能到达的代码", callerObject);
	}

	/**
	 * Passes a null caller, so the message gets no class suffix; call it before code that needs
	 * BaseAppSetting.getInstance().
	 */
	public static void throwIfNoAppSetting() {
		if (BaseAppSetting.getInstance() == null) {
			throwToolkitException("应用程序设置（BaseAppSetting）尚未初始化", null);
		}
	}
}
