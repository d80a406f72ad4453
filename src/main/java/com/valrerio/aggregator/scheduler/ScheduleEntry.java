package com.valrerio.aggregator.scheduler;

import java.util.Calendar;

/**
 * One alarm: the minute, hour, day of month, month (1-12), day of week (0-6, 0 = Sunday) and year
 * it fires at, each -1 for "any", and the listener it tells. It fires at the start of every
 * minute that matches all its fields.
 */
public class ScheduleEntry {

	/** How far ahead a matching day is looked for: eight years covers 29 February. */
	private static final int MAX_DAYS = 8 * 366 + 1;

	private final String name;
	private final int minute;
	private final int hour;
	private final int dayOfMonth;
	private final int month;
	private final int dayOfWeek;
	private final int year;
	private final ScheduleListener listener;
	/** Next time it fires, in milliseconds, or -1 when no matching time is left. */
	private long alarmTime = -1;

	ScheduleEntry(String name, int minute, int hour, int dayOfMonth, int month, int dayOfWeek, int year,
			ScheduleListener listener) {
		this.name = name;
		this.minute = minute;
		this.hour = hour;
		this.dayOfMonth = dayOfMonth;
		this.month = month;
		this.dayOfWeek = dayOfWeek;
		this.year = year;
		this.listener = listener;
	}

	/**
	 * Sets the alarm time to the first matching minute after the given time; false when there is
	 * none, such as for a year already past.
	 */
	boolean updateAlarmTime(long after) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(after);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// Starts at the next whole minute, so the minute given is never picked again. Without
		// this, fireDueAlarms would fire the same minute twice.
		c.add(Calendar.MINUTE, 1);
		for (int day = 0; day < MAX_DAYS; day++) {
			// The days run forward, so once past a fixed year no later day can match.
			if (year != -1 && c.get(Calendar.YEAR) > year) {
				break;
			}
			if (matchesDay(c)) {
				int fromHour = c.get(Calendar.HOUR_OF_DAY);
				int fromMinute = c.get(Calendar.MINUTE);
				for (int h = fromHour; h < 24; h++) {
					int firstMinute = h == fromHour ? fromMinute : 0;
					// A fixed hour before the current one, a fixed minute already past, or a
					// minute of 60 or more finds no time on this day.
					if ((hour != -1 && h != hour) || minute >= 60 || (minute != -1 && minute < firstMinute)) {
						continue;
					}
					c.set(Calendar.HOUR_OF_DAY, h);
					c.set(Calendar.MINUTE, minute == -1 ? firstMinute : minute);
					alarmTime = c.getTimeInMillis();
					return true;
				}
			}
			// The next day is searched from midnight, so every hour and minute are open again.
			c.add(Calendar.DAY_OF_MONTH, 1);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
		}
		alarmTime = -1;
		return false;
	}

	private boolean matchesDay(Calendar c) {
		// Calendar counts months from 0, hence the +1. DAY_OF_WEEK counts from 1 for Sunday, so 7
		// also means Sunday through % 7.
		return (year == -1 || c.get(Calendar.YEAR) == year)
				&& (month == -1 || c.get(Calendar.MONTH) + 1 == month)
				&& (dayOfMonth == -1 || c.get(Calendar.DAY_OF_MONTH) == dayOfMonth)
				&& (dayOfWeek == -1 || c.get(Calendar.DAY_OF_WEEK) - 1 == dayOfWeek % 7);
	}

	long getAlarmTime() {
		return alarmTime;
	}

	ScheduleListener getListener() {
		return listener;
	}

	public String toString() {
		return name + "[" + minute + " " + hour + " " + dayOfMonth + " " + month + " " + dayOfWeek + " " + year
				+ "] next at " + (alarmTime == -1 ? "never" : new java.util.Date(alarmTime).toString());
	}
}
