/*
 * Wraps a field's info like FieldItem but always reports it as a key, whatever the wrapped info
 * says.
 */
package com.valrerio.creater.metadata;

/**
 * 作为主键的字段元数据
 */
public class KeyFieldItem extends FieldItem {
	public KeyFieldItem(IFieldInfo fieldInfo) {
		super(fieldInfo);
	}

	@Override
	public boolean isKey() {
		return true;
	}
}
