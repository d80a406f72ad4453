package com.valrerio.creater.freemarker.web.impl;

/**
 * 脚本类型
 * 
 *
 */
public enum ScriptType {

	/**
	 * JS
	 */
	JavaScript,

	/**
	 * Css
	 */
	Css
}
