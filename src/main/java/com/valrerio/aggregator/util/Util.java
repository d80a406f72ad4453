package com.valrerio.aggregator.util;

/**
 * Small helpers of the aggregator: null-safe comparison, number check and the running total of
 * time spent in the database.
 */
public class Util {

	/** Milliseconds spent in database work by the aggregator since the start. */
	private static long databaseTime;

	/**
	 * True for a non-empty run of decimal digits that fits an int, such as "30"; false for "*",
	 * "-1", "" and null.
	 */
	public static boolean isNumeric(String value) {
		if (value == null || value.length() == 0 || value.length() > 9) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			if (!Character.isDigit(value.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Null-safe equality: two nulls are equal, a null never equals a value.
	 */
	public static boolean equals(Object s, Object t) {
		return s == null ? t == null : s.equals(t);
	}

	public static synchronized void addDatabaseTime(long millis) {
		databaseTime += millis;
	}
}
