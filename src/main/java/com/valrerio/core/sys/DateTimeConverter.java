/*
 * Converts between Date and text. Reading returns null for null or blank text. Otherwise it trims
 * the text and tries the settings' format, then each of PATTERNS in order, then a number of at
 * least nine digits as epoch milliseconds, and throws when none fits. Writing uses the settings'
 * format or the default write format.
 */
package com.valrerio.core.sys;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Dates as text: written with the settings' format, read in that format or any of the usual
 * date and date-time forms, or as milliseconds.
 */
public class DateTimeConverter extends ObjectTypeConverter {
	public static final DateTimeConverter Converter = new DateTimeConverter();

	/**
	 * The whole text must be consumed, so a date followed by hours and minutes fails the first two
	 * forms and matches "yyyy-MM-dd HH:mm"; eight plain digits are read by "yyyyMMdd".
	 */
	private static final String[] PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd HH:mm", "yyyy/MM/dd", "yyyyMMdd" };

	@Override
	public Object convertFromString(String text, ReadSettings settings) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		text = text.trim();
		if (settings != null && settings.getDateFormat() != null) {
			Date date = parse(settings.getDateFormat(), text);
			if (date != null) {
				return date;
			}
		}
		for (String pattern : PATTERNS) {
			Date date = parse(pattern, text);
			if (date != null) {
				return date;
			}
		}
		// Digit strings shorter than nine that no pattern matched fall through to the exception.
		if (text.matches("-?\\d{9,}")) {
			return new Date(Long.parseLong(text));
		}
		throw new DataNewException(String.format("%s不是有效的日期格式", text), this);
	}

	private static Date parse(String pattern, String text) {
		// SimpleDateFormat keeps mutable state, so a new one is made per call instead of being
		// shared across threads.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		try {
			java.text.ParsePosition position = new java.text.ParsePosition(0);
			Date date = format.parse(text, position);
			// Non-lenient parsing rejects out-of-range fields such as month 13, and the position
			// check rejects text left over after a match.
			return date != null && position.getIndex() == text.length() ? date : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	@Override
	public String convertToString(Object value, WriteSettings settings) {
		if (value == null) {
			return null;
		}
		String pattern = settings != null && settings.getDateFormat() != null ? settings.getDateFormat()
				: WriteSettings.DEFAULT.getDateFormat();
		return new SimpleDateFormat(pattern).format((Date) value);
	}
}
