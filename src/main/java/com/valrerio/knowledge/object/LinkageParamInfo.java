/*
 * Holds one linkage setting as four strings (parent name, field name, operator and bound symbol)
 * and can be serialized or copied through clone.
 */
package com.valrerio.knowledge.object;

import com.valrerio.common.io.ObjectClone;

import java.io.Serializable;

/**
 * 联动设置。
 */
public class LinkageParamInfo implements Serializable, ObjectClone {
	private static final long serialVersionUID = -964887625534225371L;

	/**
	 * Read and written through getParentName and setParentName.
	 */
	private String parantName;

	private String fieldName;

	String operator;
	String boundSymbol;
	

	public String getParentName() {
		return parantName;
	}

	public void setParentName(String parantName) {
		this.parantName = parantName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String field) {
		this.fieldName = field;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	/**
	 * super.clone already copies all four fields, and the assignments set the same values again.
	 * If super.clone throws CloneNotSupportedException, the trace is printed and null is returned,
	 * so callers must handle a null copy.
	 */
	public Object clone() {
		LinkageParamInfo clone = null;
		try {
			clone = (LinkageParamInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (clone != null) {
			clone.fieldName = this.fieldName;
			clone.parantName = this.parantName;
			clone.operator = this.operator;
			clone.boundSymbol = this.boundSymbol;
		}
		return clone;
	}

	public String getBoundSymbol() {
		return boundSymbol;
	}

	public void setBoundSymbol(String boundSymbol) {
		this.boundSymbol = boundSymbol;
	}

}
