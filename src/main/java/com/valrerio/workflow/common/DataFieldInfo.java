/*
 * Describes one configured field as table metadata. Every field reports the String data type and
 * is never auto-increment. Its one name serves as field, display, nick and registration name, and
 * only the key flag varies per instance.
 */
package com.valrerio.workflow.common;

import com.valrerio.core.sys.IRegName;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;

/**
 * 配置文件中的字段信息描述
 *
 */
public class DataFieldInfo implements IFieldInfo, IRegName {
	private String fieldName;
	private boolean isKey;

	/***
	 * 字段别名
	 */
	public String getRegName() {
		return fieldName;
	}

	/**
	 * isKey is stored as given and returned unchanged by isKey().
	 */
	public DataFieldInfo(String fieldName, boolean isKey) {
		this.fieldName = fieldName;
		this.isKey = isKey;
	}

	public DbDataType getDataType() {
		return DbDataType.String;
	}

	public String getDisplayName() {
		return fieldName;
	}

	public String getFieldName() {
		return fieldName;
	}

	public boolean isAutoInc() {
		return false;
	}

	public boolean isKey() {
		return isKey;
	}

	public String getNickName() {
		return fieldName;
	}

}
