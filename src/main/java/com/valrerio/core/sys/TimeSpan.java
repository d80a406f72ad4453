/*
 * Holds a length of time as a count of milliseconds and parses it from text. The count also serves
 * for ordering, equality and hashing.
 */
package com.valrerio.core.sys;

/**
 * A length of time, written [d.]hh:mm[:ss[.fff]] (or a plain number of seconds).
 */
public final class TimeSpan implements Comparable<TimeSpan> {
	private final long milliseconds;

	public TimeSpan(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	public long getTotalMilliseconds() {
		return milliseconds;
	}

	/**
	 * A string with no colon counts as seconds, so "90" gives 90000 and "1.5" gives 1500. Any
	 * parse failure, or fewer than two colon parts, becomes a DataNewException.
	 */
	public static TimeSpan parse(String text) {
		DataNewDebug.assertArgumentNullOrEmpty(text, "text", null);
		text = text.trim();
		try {
			if (text.indexOf(':') < 0) {
				return new TimeSpan(Math.round(Double.parseDouble(text) * 1000));
			}
			long days = 0;
			int colon = text.indexOf(':');
			// The dot is searched backwards from the first colon, so a fraction in the seconds is
			// never taken for the day separator. For "1.02:30:15.5", days is 1 and the rest is
			// "02:30:15.5".
			int dot = text.lastIndexOf('.', colon);
			if (dot >= 0) {
				days = Long.parseLong(text.substring(0, dot));
				text = text.substring(dot + 1);
			}
			String[] parts = text.split(":");
			long hours = Long.parseLong(parts[0]);
			long minutes = Long.parseLong(parts[1]);
			double seconds = parts.length > 2 ? Double.parseDouble(parts[2]) : 0;
			// For "1.02:30:15.5" this gives ((1*24+2)*60+30)*60000 + 15500 = 95415500.
			return new TimeSpan(((days * 24 + hours) * 60 + minutes) * 60000 + Math.round(seconds * 1000));
		} catch (RuntimeException e) {
			throw new DataNewException(String.format("%s不是有效的时间间隔", text), e);
		}
	}

	@Override
	public int compareTo(TimeSpan other) {
		return Long.compare(milliseconds, other.milliseconds);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TimeSpan && ((TimeSpan) obj).milliseconds == milliseconds;
	}

	@Override
	public int hashCode() {
		return Long.hashCode(milliseconds);
	}

	@Override
	public String toString() {
		// Whole seconds only: the milliseconds are cut off. For 95415500 this gives 95415 s, 1
		// day, 26 % 24 = 2 hours, 30 minutes and 15 seconds, so "1.02:30:15".
		long total = milliseconds / 1000;
		long days = total / 86400;
		String time = String.format("%02d:%02d:%02d", total / 3600 % 24, total / 60 % 60, total % 60);
		return days > 0 ? days + "." + time : time;
	}
}
