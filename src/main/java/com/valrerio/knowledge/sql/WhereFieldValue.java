/*
 * Carries one comparison value for a condition. needFunction starts true, so a new instance asks
 * for the function until setNeedFunction(false) is called.
 */
package com.valrerio.knowledge.sql;

/**
 * 条件语句中一个字段的比较值；needFunction 表示比较时两边是否要套上大写函数。
 */
public class WhereFieldValue {

	private String value;

	private boolean needFunction = true;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isNeedFunction() {
		return needFunction;
	}

	public void setNeedFunction(boolean needFunction) {
		this.needFunction = needFunction;
	}
}
