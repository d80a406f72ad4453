package com.valrerio.creater.data.display;

import com.valrerio.core.data.DbNull;

/**
 * Helpers of the display configs.
 */
public final class DisplayUtil {
	private DisplayUtil() {
	}

	/**
	 * Null, DbNull and an empty string show nothing.
	 */
	public static boolean isNull(Object value) {
		// DbNull is compared by identity, so only the shared DbNull.value instance counts.
		return value == null || value == DbNull.value || "".equals(value);
	}
}
