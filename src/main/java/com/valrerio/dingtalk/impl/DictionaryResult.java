/*
 * A custom result whose element attribute is always a HashMap-backed dictionary, whatever
 * isMultiple or collectionType say.
 */
package com.valrerio.dingtalk.impl;

import com.valrerio.core.sys.DictionaryAttribute;
import com.valrerio.core.sys.NamedAttribute;
import com.valrerio.im.impl.BaseCustomResult;

import java.util.HashMap;

public class DictionaryResult extends BaseCustomResult {
	public DictionaryResult(String localName, Class<?> objectType) {
		super(localName, objectType);
	}

	@Override
	protected NamedAttribute<?> createElementAttribute(boolean isMultiple,
			Class<?> collectionType) {
		return new DictionaryAttribute(HashMap.class);
	}
}
