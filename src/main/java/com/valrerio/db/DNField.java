/*
 * Holds one column value of a dataset row: its name, type code, raw object and a fallback string,
 * plus previous and current refresh strings kept as set. getValue prefers the raw object and
 * formats it by type through toStringValue. It returns the stored string only when the object is
 * null.
 */
package com.valrerio.db;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class DNField {

	/**
	 * Shared across threads but used only inside a synchronized block, since DecimalFormat is not
	 * thread-safe. The pattern drops grouping and trailing zeros and keeps at most ten fraction
	 * digits, so 3.50 gives "3.5" and 2.0 gives "2".
	 */
	private static final DecimalFormat numberFormat = new DecimalFormat(
			"#.##########");
	/**
	 * 取语言资源文件,每个实现类都可用
	 */
	static java.util.ResourceBundle res = java.util.ResourceBundle
			.getBundle("com.valrerio.db.Res");

	/**
	 * 字段名
	 */
	public String name = "";

	/*
	 * 字段值
	 */
	private Object val;

	/**
	 * 字段的字符值 
	 */
	private String value = "";

	/**
	 * 字段类型
	 */
	public int type = FIELDTYPE_STRING;

	/**
	 * 实际字段长度
	 */
	public int actualSize = 0;

	public static final int FIELDTYPE_STRING = 1;

	public static final int FIELDTYPE_INT = 2;

	public static final int FIELDTYPE_FLOAT = 3;

	public static final int FIELDTYPE_DATE = 4;

	public static final int FIELDTYPE_TIME = 5;

	public static final int FIELDTYPE_DATETIME = 6;

	public static final int FILEDTYPE_BOOLEAN = 7;

	public static final int FIELDTYPE_LONG = 8;

	/**
	 * 未定义转换类型的字段，不作任何转换
	 */
	public static final int FIELDTYPE_BINARY = 99;

	/**
	 * 前一次刷新的数据
	 */
	private String valuePrev;

	/**
	 * 当前刷新的数据
	 */
	private String valueCur = "";

	public Object getVal() {
		return val;
	}

	public void setVal(Object val) {
		this.val = val;
	}

	/**
	 * 元素的文本值
	 * 
	 * @return String
	 */
	public String getValue() {
		if (val != null) {
			return toStringValue(type, val);
		}
		return value;
	}

	public static String toStringValue(int type, Object val) {
		switch (type) {
		case FIELDTYPE_DATE:
		case FIELDTYPE_TIME:
		case FIELDTYPE_DATETIME:
			// Dates print as yyyy-MM-dd HH:mm:ss. A value that is not a Date, or null, falls back
			// to its toString, with null becoming the empty string.
			try {
				Date d = (Date) val;
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				return df.format(d);
			} catch (Exception e) {
				if (val == null) {
					val = "";
				}
				return val.toString();
			}
		case FIELDTYPE_INT:
		case FIELDTYPE_FLOAT:
		case FIELDTYPE_LONG:
            return trans(val);
		case FILEDTYPE_BOOLEAN:
			return val.toString();
		case FIELDTYPE_BINARY:
			if (val instanceof String) {
				return val.toString();
			} else {
				// Non-string binary values are decoded with the platform default charset.
				return new String((byte[]) val);
			}
		case FIELDTYPE_STRING:
		default:
			return (String) val;
		}
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getValueCur() {
		return valueCur;
	}

	public void setValueCur(String valueCur) {
		this.valueCur = valueCur;
	}

	public String getValuePrev() {
		return valuePrev;
	}

	public void setValuePrev(String valuePrev) {
		this.valuePrev = valuePrev;
	}
	
    private static String trans(Object value) {
        // Null or blank input gives null rather than an empty string.
        if (value == null || StringUtils.isBlank(value.toString())) {
            return null;
        }

        synchronized (numberFormat) {
            return numberFormat.format(value);
        }
    }
}
