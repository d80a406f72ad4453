/*
 * Presents an ITableSchemeEx as a plain ITableScheme that exposes only fields of kind Data. The
 * filter is a lazy Guava view, so the predicate is re-evaluated over the source fields on every
 * iteration. getItem and getTableName pass straight through to the wrapped scheme.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.creater.metadata.FieldKind;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;

/**
 * ITableScheme接口的实现类。
 * 
 * 
 */
public final class InternalTableScheme implements ITableScheme {

	private final ITableSchemeEx tableScheme;
	private final Iterable<IFieldInfoEx> dataFields;

	/**
	 * 构造函数。
	 * 
	 * @param tableScheme
	 */
	public InternalTableScheme(ITableSchemeEx tableScheme) {
		this.tableScheme = tableScheme;
		// Fields of any other kind are left out of getFields.
		dataFields = Iterables.filter(tableScheme.getExFields(), new Predicate<IFieldInfoEx>() {
			@Override
			public boolean apply(IFieldInfoEx input) {
				if (input.getKind() == FieldKind.Data) {
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public final IFieldInfo getItem(String name) {
		// Looks the name up in the wrapped scheme without applying the Data filter.
		return this.tableScheme.getItem(name);
	}

	@SuppressWarnings(value = { "unchecked" })
	@Override
	public final Iterable<IFieldInfo> getFields() {
		// The cast through Iterable<?> returns the filtered view as Iterable<IFieldInfo> without
		// copying it.
		return (Iterable<IFieldInfo>) (Iterable<?>) dataFields;
	}

	@Override
	public final String getTableName() {
		return this.tableScheme.getTableName();
	}
}
