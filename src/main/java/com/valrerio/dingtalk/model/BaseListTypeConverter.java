/*
 * Subclasses fix the element class through the protected constructor. Each '|'-separated piece is
 * parsed by the converter that TypeDescriptor registers for that class.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.ITypeConverter;
import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.TypeDescriptor;
import com.valrerio.core.sys.WriteSettings;
import com.google.common.base.Joiner;
import com.google.common.base.Splitter;

import java.util.ArrayList;

/**
 * Converts between a '|'-separated string and a list of items.
 */
public class BaseListTypeConverter <T> extends ObjectTypeConverter{
	private Class<?> type;
	protected BaseListTypeConverter(Class<?> type) {
		this.type = type;
	}
	
	@SuppressWarnings("unchecked")
	public Object convertFromString(String text, ReadSettings settings) {
		// Pieces are trimmed and empty ones dropped, so " a| |b " yields two items, a and b.
		Iterable<String> list = Splitter.on('|').omitEmptyStrings().trimResults().split(text);
		ArrayList<T> result = new ArrayList<T>();
		ITypeConverter converter = TypeDescriptor.getConverter(this.type);
		for (String item : list) {
			T itemResult = (T) converter.convertFromString(item, settings);
			result.add(itemResult);
		}
		return result;
	}
	
	@SuppressWarnings("unchecked")
	public String convertToString(Object value, WriteSettings settings) {
		// Null elements are skipped, and the others are written with toString rather than through
		// the element converter.
		Joiner joiner = Joiner.on('|').skipNulls();
		ArrayList<T> list = (ArrayList<T>) value;
		return joiner.join(list);
	}
}
