package com.valrerio.workflow.engine;

/**
 * 提供给Bpmn设计平台用于变量输入的类型
 */
public enum VariableType {

	/**
	 * 字符串
	 */
	String,
	/**
	 * 字符串数组
	 */
	StringArray
}
