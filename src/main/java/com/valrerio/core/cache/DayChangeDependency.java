/*
 * Compares the current date in the default time zone with the date taken at creation, each held as
 * year*1000 plus the day of the year, which is at most 366.
 */
package com.valrerio.core.cache;

import java.util.Calendar;

/**
 * Expires when the date changes.
 */
public class DayChangeDependency implements ICacheDependency {
	private final int day;

	public DayChangeDependency() {
		day = today();
	}

	private static int today() {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.YEAR) * 1000 + now.get(Calendar.DAY_OF_YEAR);
	}

	@Override
	public boolean isExpired() {
		return today() != day;
	}
}
