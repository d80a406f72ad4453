/*
 * Converts between strings, boxed values, byte arrays and dates for the data layer. The toString
 * overloads return null for null input. The typed converters return an instance of the target type
 * unchanged and otherwise parse the value's toString text. Date text is read by parseDate, which
 * tries the requested pattern and then two date-only fallbacks. Byte arrays travel as MIME Base64
 * text through toBase64 and fromBase64.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewException;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import java.util.Base64;

public class Convert {
	private static final String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
	private static final String DEFAULT_DATE_FORMAT2 = "yyyyMMdd";
	private static final String DEFAULT_DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * SimpleDateFormat is not thread-safe, so concurrent users of these shared public instances
	 * must synchronize; formatDate and parseDate build their own formatter instead.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat(
			DEFAULT_DATE_FORMAT);
	public static final DateFormat DATETIME_FORMAT = new SimpleDateFormat(
			DEFAULT_DATETIME_FORMAT);

	public static String toString(Boolean value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(Byte value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(char value) {
		return String.valueOf(value);
	}

	public static String toString(Short value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(Double value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(Integer value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(BigDecimal value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(Long value) {
		if (value == null)
			return null;
		return value.toString();
	}

	public static String toString(Float value) {
		if (value == null)
			return null;
		return String.valueOf(value);
	}

	/**
	 * A null date is not mapped to null as in the wrapper overloads: formatDate throws
	 * IllegalArgumentException for it.
	 */
	public static String toString(Date value) {
		return formatDate(value, Convert.DEFAULT_DATE_FORMAT, TimeZone.getDefault());
	}

	public static String toDateTimeString(Date value) {
		return formatDate(value, Convert.DEFAULT_DATETIME_FORMAT,
				TimeZone.getDefault());
	}

	/**
	 * Null is answered here with null, before toBase64's own null case, which would give an empty
	 * string.
	 */
	public static String toString(byte[] value) {
		if (value == null)
			return null;
		return toBase64(value);
	}

	public static Date toDate(String s) {
		return parseDate(s, Convert.DEFAULT_DATE_FORMAT, TimeZone.getDefault());
	}

	public static Date toDateTime(String s) {
		return parseDate(s, Convert.DEFAULT_DATETIME_FORMAT,
				TimeZone.getDefault());
	}

	/**
	 * Timestamp is tested before Date because it extends java.util.Date. Text goes through
	 * toDateTime, so a value with no time part still parses via the yyyy-MM-dd fallback; a null
	 * argument fails at toString.
	 */
	public static Timestamp toTimestamp(Object o) {
		if (o instanceof Timestamp) {
			return (Timestamp) o;
		} else if (o instanceof Date) {
			return new Timestamp(((Date) o).getTime());
		}

		return new Timestamp(toDateTime(o.toString()).getTime());
	}

	/**
	 * java.sql.Date is tested first for the same reason, since it also extends java.util.Date.
	 */
	public static java.sql.Date toDate(Object o) {
		if (o instanceof java.sql.Date) {
			return (java.sql.Date) o;
		} else if (o instanceof Date) {
			return new java.sql.Date(((Date) o).getTime());
		}

		return new java.sql.Date(toDate(o.toString()).getTime());
	}

	private static String formatDate(Date date, String dateFmt, TimeZone timeZone) {
		String dateStr = null;
		if ((date != null) && (dateFmt != null) && (timeZone != null)) {
			// A fresh formatter per call means no formatter state is shared between threads.
			SimpleDateFormat _dateFormat = new SimpleDateFormat();
			_dateFormat.applyPattern(dateFmt);
			_dateFormat.setTimeZone(timeZone);
			dateStr = _dateFormat.format(date);
		} else {
			throw new IllegalArgumentException("date, dateFmt and time zone are required!");
		}

		return dateStr;
	}

	public static Date parseDate(String dateStr, String dateFmt, TimeZone timeZone) {
		if ((dateStr == null) || (dateFmt == null) || (timeZone == null)) {
			throw new IllegalArgumentException("dateStr, dateFmt and time zone are required!");
		}

		Date date = null;
		ParseException pe = null;
		SimpleDateFormat sf = new SimpleDateFormat();
		sf.setTimeZone(timeZone);
		// With lenient parsing off, out-of-range fields such as month 13 fail instead of rolling
		// over. DateFormat.parse(String) accepts a leading match, so text left after a full
		// pattern match is ignored.
		sf.setLenient(false);
		String[] fmts = { dateFmt, Convert.DEFAULT_DATE_FORMAT,
				Convert.DEFAULT_DATE_FORMAT2 };

		// try the requested pattern first, then fall back to the default date patterns
		for (int i = 0; i < fmts.length; i++) {
			sf.applyPattern(fmts[i]);

			try {
				date = sf.parse(dateStr);
				break;
			} catch (ParseException e) {
				pe = e;
			}
		}

		// The date stays null only if every pattern failed; the wrapped exception is the last one,
		// from the yyyyMMdd attempt.
		if (date == null) {
			throw new RuntimeException(pe);
		}

		// The calendar uses the JVM default zone and locale, not the timeZone argument. toPattern
		// reports the last applied pattern, which is the one that matched.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Time fields are cleared only when a date-only pattern matched; milliseconds are not
		// cleared.
		if (sf.toPattern().equals(Convert.DEFAULT_DATE_FORMAT)
				|| sf.toPattern().equals(Convert.DEFAULT_DATE_FORMAT2)) {
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR, 0);
			calendar.set(Calendar.SECOND, 0);
		}
		if (calendar.get(Calendar.YEAR) < -900) {
			throw new IllegalArgumentException("Invaild year number!");
		}
		date = calendar.getTime();

		return date;
	}

	/**
	 * Byte.valueOf accepts only -128 to 127, so "200" throws NumberFormatException.
	 */
	public static Byte toByte(String s) {
		return Byte.valueOf(s);
	}

	public static Byte toByte(Object o) {
		if (o instanceof Byte) {
			return (Byte) o;
		}

		return toByte(o.toString());
	}

	/**
	 * Any length other than one gives the zero char, e.g. "ab" or "" both yield '\0'.
	 */
	public static char toChar(String s) {
		if (null == s || s.length() != 1) {
			return 0;
		}

		return s.charAt(0);
	}

	public static char toChar(Object o) {
		if (o instanceof Character) {
			return (Character) o;
		}

		return toChar(o.toString());
	}

	public static BigDecimal toDecimal(String s) {
		return new BigDecimal(s);
	}

	public static BigDecimal toDecimal(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}

		return toDecimal(o.toString());
	}

	public static double toDouble(String s) {
		return Double.valueOf(s).doubleValue();
	}

	/**
	 * Only a Double shortcuts; other numbers go through their text, e.g. Integer 5 becomes "5" and
	 * then 5.0.
	 */
	public static double toDouble(Object o) {
		if (o instanceof Double) {
			return (Double) o;
		}

		return toDouble(o.toString());
	}

	public static short toShort(String s) {
		return Short.valueOf(s).shortValue();
	}

	public static short toShort(Object o) {
		if (o instanceof Short) {
			return (Short) o;
		}

		return toShort(o.toString());
	}

	public static int toInt32(String s) {
		return Integer.parseInt(s);
	}

	/**
	 * A Long 7 works through "7", but a Double 7.0 becomes "7.0", which parseInt rejects with
	 * NumberFormatException.
	 */
	public static int toInt32(Object o) {
		if (o instanceof Integer) {
			return (Integer) o;
		}

		return toInt32(o.toString());
	}

	public static long toLong(String s) {
		return Long.parseLong(s);
	}

	public static long toLong(Object o) {
		if (o instanceof Long) {
			return (Long) o;
		}

		return toLong(o.toString());
	}

	public static float toFloat(String s) {
		return Float.parseFloat(s);
	}

	public static float toFloat(Object o) {
		if (o instanceof Float) {
			return (Float) o;
		}

		return toFloat(o.toString());
	}

	/**
	 * Trimmed and case-insensitive: " TRUE " gives true, "yes" throws DataNewException, and null
	 * fails at trim.
	 */
	public static boolean toBoolean(String s) {
		s = s.trim();
		if (s.equalsIgnoreCase("1") || s.equalsIgnoreCase("true")) {
			return true;
		} else if (s.equalsIgnoreCase("0") || s.equalsIgnoreCase("false")) {
			return false;
		} else {
			throw new DataNewException(s + " format is not correct!", null);
		}
	}

	public static boolean toBoolean(Object o) {
		if (o instanceof Boolean) {
			return (Boolean) o;
		}
		return toBoolean(o.toString());
	}

	public static String toBase64(byte[] data) {
		if (data == null) {
			return "";
		}

		// The MIME encoder breaks lines every 76 characters with a bare '\n' separator.
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(data);
	}

	public static byte[] fromBase64(String s) {
		if (s == null) {
			return null;
		}

		try {
			// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks;
			// any decode failure returns null instead of throwing.
			return Base64.getMimeDecoder().decode(s);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] toByteArray(String s) {
		return fromBase64(s);
	}

	/**
	 * A byte[] is returned as the same array; other objects are decoded from their toString text,
	 * so undecodable text yields null.
	 */
	public static byte[] toByteArray(Object o) {
		if (o instanceof byte[]) {
			return (byte[]) o;
		} else if (o == null) {
			return null;
		}

		return toByteArray(o.toString());
	}
}
