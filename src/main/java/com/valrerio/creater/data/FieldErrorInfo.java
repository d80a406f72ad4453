/*
 * Holds one field error as three strings set once in the constructor and written out as
 * attributes.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * An error found on one field of a posted table, shown beside that field.
 */
public class FieldErrorInfo {
	@SimpleAttribute
	private final String tableName;
	@SimpleAttribute
	private final String nickName;
	@SimpleAttribute
	private final String message;

	public FieldErrorInfo(String tableName, String nickName, String message) {
		this.tableName = tableName;
		this.nickName = nickName;
		this.message = message;
	}

	public final String getTableName() {
		return tableName;
	}

	public final String getNickName() {
		return nickName;
	}

	public final String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		// Gives table.field: message, e.g. "Orders.Amount: required"; a null part prints as
		// "null".
		return String.format("%s.%s: %s", tableName, nickName, message);
	}
}
