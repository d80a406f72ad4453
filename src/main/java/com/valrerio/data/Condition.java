/*
 * Holds one filter condition as plain state: a field name, an operator, a value kept as text, a
 * number for the value's type, and the connector that joins it to the previous condition. Both
 * constructors leave boundSymbol at "and"; the no-argument one also leaves valueType at 1, and the
 * four-argument one sets every field but boundSymbol.
 */
package com.valrerio.data;

/**过滤条件：字段、运算符、值及值类型，多个条件之间以boundSymbol(and/or)连接
 */
public class Condition {
	//与前一条件的连接符
	private String boundSymbol = "and";
	private String fieldName;
	private String operator;
	//值类型：0字符，1数值，3日期（同BDO的匹配类型）
	private int valueType = 1;
	/**
	 * Kept as a string whatever valueType says; nothing in this class parses or checks it against
	 * the type.
	 */
	private String value;

	public Condition() {
	}

	public Condition(String fieldName, String operator, int valueType, String value) {
		this.fieldName = fieldName;
		this.operator = operator;
		this.valueType = valueType;
		this.value = value;
	}

	public String getBoundSymbol() {
		return boundSymbol;
	}

	public void setBoundSymbol(String boundSymbol) {
		this.boundSymbol = boundSymbol;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public int getValueType() {
		return valueType;
	}

	public void setValueType(int valueType) {
		this.valueType = valueType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
