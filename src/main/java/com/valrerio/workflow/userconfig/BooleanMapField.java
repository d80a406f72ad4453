package com.valrerio.workflow.userconfig;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.data.DbNull;

import java.util.Map;

/**
 * 布尔类型的FieldMap
 *
 */
public class BooleanMapField extends MapField {

	/**
	 * 获取布尔值对应的字符
	 */
	@SimpleAttribute(defaultValue = "true")
	private String trueValue;

	/**
	 * 获取数据库是否允许为空
	 */
	@SimpleAttribute
	private boolean includeNull;

	/**
	 * 获取value的值
	 * @param row 数据表row
	 * @see com.valrerio.workflow.userconfig.MapField#getValue(java.util.Map)
	 * @return 字段对应的布尔值,数据库空值时返回includeNull
	 */
	@Override
	public Object getValue(Map<String, Object> row) {
		// The base value is compared with trueValue ignoring case, e.g. "TRUE" against "true"
		// gives true and "1" gives false.
		Object srcValue = super.getValue(row);
		// A database null is detected by identity with DbNull.value and returns the includeNull
		// setting.
		if (srcValue == DbNull.value) {
			return includeNull;
		}
		String srcStr = srcValue.toString();
		return srcStr.equalsIgnoreCase(this.trueValue);
	}

	/**
	 * 布尔值对应的字符
	 * @return trueValue
	 */
	public final String getTrueValue() {
		return trueValue;
	}

	/**
	 * 获取是否为空
	 * @return includeNull.
	 */
	public final boolean isIncludeNull() {
		return includeNull;
	}

	/**
	 * 为布尔值对应的字符赋值
	 * @param trueValue 参数
	 */
	protected final void setTrueValue(String trueValue) {
		this.trueValue = trueValue;
	}

	/**
	 * 为是否为空赋值
	 * @param includeNull 参数
	 */
	protected final void setIncludeNull(boolean includeNull) {
		this.includeNull = includeNull;
	}

	/**
	 * 获取布尔类型的value
	 * @param field FieldMap
	 * @param row DataValue的映射
	 * @return 字段对应的布尔值,field为空时返回false
	 */
	public static boolean getBoolValue(BooleanMapField field,
		Map<String, Object> row) {

		if (field == null) {
			return false;
		}
		// A null field gives false; otherwise getValue always yields a Boolean, so the cast holds.
		return (boolean)field.getValue(row);
	}
}
