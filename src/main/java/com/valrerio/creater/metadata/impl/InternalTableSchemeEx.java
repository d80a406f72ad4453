/*
 * Lifts a plain ITableScheme into an ITableSchemeEx by mapping each field to an IFieldInfoEx. The
 * mapping is a lazy Guava transform, so createFieldInfoEx runs again on every iteration of
 * getExFields. It uses the caller's converter first and falls back to a default
 * InternalFieldInfoEx. Name lookups and the table name come from the wrapped scheme.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.IFieldInfoEx;
import com.valrerio.creater.metadata.ITableScheme;
import com.valrerio.creater.metadata.ITableSchemeEx;
import com.google.common.base.Function;
import com.google.common.collect.Iterables;

/**
 * ITableSchemeEx接口的实现类。
 * 
 * 
 */
public class InternalTableSchemeEx implements ITableSchemeEx {

	private final Iterable<IFieldInfoEx> fields;
	private final ITableScheme scheme;

	/**
	 * 构造函数。
	 * 
	 * @param scheme
	 */
	public InternalTableSchemeEx(ITableScheme scheme, final Function<IFieldInfo, IFieldInfoEx> converter) {
		this.scheme = scheme;
		// The converter is captured, not applied, here, so any new objects it or the fallback
		// creates are made afresh on each pass.
		this.fields = Iterables.transform(scheme.getFields(), new Function<IFieldInfo, IFieldInfoEx>() {
			@Override
			public IFieldInfoEx apply(IFieldInfo input) {
				return createFieldInfoEx(input, converter);
			}
		});
	}

	@Override
	public final IFieldInfo getItem(String nickName) {
		return this.scheme.getItem(nickName);
	}

	@Override
	public final Iterable<IFieldInfoEx> getExFields() {
		return this.fields;
	}

	@Override
	public final String getTableDesc() {
		// Reuses the table name as the description.
		return getTableName();
	}

	@Override
	public final String getTableName() {
		return this.scheme.getTableName();
	}

	private static final IFieldInfoEx createFieldInfoEx(IFieldInfo field, Function<IFieldInfo, IFieldInfoEx> converter) {
		// 首先，看一下converter里面有没有，如果有的话，用converter里面的
		if (converter != null) {
			IFieldInfoEx result = converter.apply(field);
			// A null result means the converter has no mapping for this field, so the default is
			// used.
			if (result != null) {
				return result;
			}
		}
		// 最后，直接返回一个默认的FieldInfo
		return new InternalFieldInfoEx(field);
	}

}
