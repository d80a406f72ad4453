/*
 * Serializable filter element used in GetAdapterDatasRequest's conds array, with all four parts
 * held as strings.
 */
package com.valrerio.knowledge.request;

/**
 * 取适配器数据时的一个条件：字段、比较符、值以及与前一条件的连接符。
 */
public class GetDataCondition implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String fieldName;

	/**
	 * operator and boundSymbol are free text, and no set of allowed symbols is enforced here.
	 */
	private String operator;

	/**
	 * The value is a string even for numeric fields, so numbers and dates arrive in text form.
	 */
	private String value;

	private String boundSymbol;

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

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBoundSymbol() {
		return boundSymbol;
	}

	public void setBoundSymbol(String boundSymbol) {
		this.boundSymbol = boundSymbol;
	}
}
