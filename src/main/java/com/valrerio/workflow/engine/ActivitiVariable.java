/*
 * Carries one named workflow variable whose text is returned as is or, for a non-String type, as a
 * list of its comma-separated parts; the public constructor always sets the String type.
 */
package com.valrerio.workflow.engine;

import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.util.ArrayList;

/**
 * Activiti 变量
 *
 */
public class ActivitiVariable {

	protected ActivitiVariable() {
	}

	public ActivitiVariable(String name, String value) {
		this.name = name;
		this.value = value;
		this.type = VariableType.String;
	}

	@SimpleAttribute
	private String name;

	@SimpleAttribute
	private String value;

	@SimpleAttribute(defaultValue = "String")
	private VariableType type;

	/**
	 * 变量名
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * 根据类型获取值
	 */
	public final Object getValue() {
		// A null type is treated like String, so the raw text comes back.
		if (this.type == null || this.type == VariableType.String) {
			return this.value;
		}
		// Other types split on commas and trim each part, so "a, b ,c" gives the list [a, b, c].
		String[] dataArr = this.value.split(",");
		ArrayList<String> result = new ArrayList<String>();
		if (dataArr != null) {
			for (String item : dataArr) {
				result.add(item.trim());
			}
		}
		return result;
	}

	/**
	 * 值的类型
	 */
	public final VariableType getType() {
		return this.type;
	}

	public final void setType(VariableType type) {
		this.type = type;
	}

}
