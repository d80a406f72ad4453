/*
 * Holds a field name, which is fixed at construction, and a keyword flag that can be changed later
 * and defaults to false.
 */
package com.valrerio.knowledge.sql;

public class FieldProp {
	private String fieldName;

	private boolean isKeyword = false;

	public FieldProp(String fieldName, boolean isKeyword) {
		this.fieldName = fieldName;
		this.isKeyword = isKeyword;
	}

	public FieldProp(String fieldName) {
		this.fieldName = fieldName;
		this.isKeyword = false;
	}

	public boolean isKeyword() {
		return isKeyword;
	}

	public void setKeyword(boolean isKeyword) {
		this.isKeyword = isKeyword;
	}

	public String getFieldName() {
		return fieldName;
	}

}
