/*
 * Converts between a space-separated string and a HashSet of its words, in both directions.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;

import java.util.HashSet;

import org.apache.commons.lang.StringUtils;

/**
 * StringHashSet 转换
 */
public class StringHashSetConverter extends ObjectTypeConverter {
	@SuppressWarnings("unchecked")
	@Override
	public Object convertFromString(final String text, final ReadSettings settings) {
		try {
			if (Strings.isNullOrEmpty(text)) {
				return null;
			}
			// Runs of spaces count as one separator and empty tokens are dropped, so "a  b a"
			// gives {"a","b"} once duplicates collapse in the set.
			String[] data = StringUtils.split(text, ' ');
			return Sets.newHashSet(data);
		} catch(Exception e) {
			// Any failure while splitting returns null, the same result as null or empty text.
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public String convertToString(final Object value, final WriteSettings settings) {
		HashSet data = null;
		// Only HashSet instances, including subclasses, are joined; any other type, for example a
		// TreeSet, yields null.
		if (value instanceof HashSet) {
			data = (HashSet) value;
		}
		
		// Null elements are skipped, and word order follows the set's iteration order, not the
		// order of the parsed text.
		return data != null ? Joiner.on(' ').skipNulls().join(data) : null;
	}

}
