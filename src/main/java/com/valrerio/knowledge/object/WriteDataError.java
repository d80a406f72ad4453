/*
 * Serializable record of one write error. It holds the message text, a numeric type and level, a
 * sheet name, a name and a detail string, each as a Camel-named simple attribute with a plain
 * getter and setter.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 一条数据写入错误消息。
 */
public class WriteDataError implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String error;

	/**
	 * type and level are bare ints, and this class defines none of their codes. An unset value
	 * reads as 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int type;

	/**
	 * sheetName, name and detail are free strings, and nothing here checks them against each other
	 * or against error.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String sheetName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String name;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String detail;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int level;

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getSheetName() {
		return sheetName;
	}

	public void setSheetName(String sheetName) {
		this.sheetName = sheetName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
