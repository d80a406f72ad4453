/*
 * Picks the allowed operators by reading one named field from the record and looking its value up
 * in a map of FieldOperateRightItems keyed by their value. A separate list applies when there is
 * no record.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.DataNewDebug;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按记录中某个字段的值决定可用操作符的操作权限
 */
public class FieldOperateRight implements IOperateRight {
	private final String fieldName;
	private final Map<String, FieldOperateRightItem> items = new HashMap<String, FieldOperateRightItem>();
	/**
	 * Stays null until setEmptyRowRights is called, and getOperator then returns null for rows
	 * that have no record.
	 */
	private List<String> emptyRowRights;

	/**
	 * @param fieldName 字段的昵称
	 */
	public FieldOperateRight(String fieldName) {
		DataNewDebug.assertArgumentNullOrEmpty(fieldName, "fieldName", this);
		this.fieldName = fieldName;
	}

	/**
	 * 没有记录时允许的操作符
	 */
	public final void setEmptyRowRights(List<String> emptyRowRights) {
		this.emptyRowRights = emptyRowRights;
	}

	/**
	 * 同一值后加入的项替换先加入的
	 */
	public final void addItem(FieldOperateRightItem item) {
		DataNewDebug.assertArgumentNull(item, "item", this);
		items.put(item.getValue(), item);
	}

	/**
	 * 没有记录时为配置的空记录操作符，字段值没有对应项时为null
	 */
	@Override
	public Iterable<String> getOperator(OperateRightEventArgs e) {
		if (e.getValueProvider() == null) {
			return emptyRowRights;
		}
		Object value = e.getValueProvider().getValue(fieldName);
		// A null field value is looked up as "" and any other value through toString; for example,
		// the value 2 matches an item whose value is "2".
		FieldOperateRightItem item = items.get(value == null ? "" : value.toString());
		return item == null ? null : item.getOperators();
	}
}
