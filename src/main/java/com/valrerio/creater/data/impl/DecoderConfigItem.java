package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.DecoderAdditionInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The code table (or easy search) a field is decoded with, by its registered name, and the other
 * fields its items fill.
 */
public class DecoderConfigItem {
	@SimpleAttribute(required = true)
	private String regName;
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "Addition", objectType = DecoderAdditionInfo.class, collectionType = ArrayList.class)
	private List<DecoderAdditionInfo> additions;

	public final String getRegName() {
		return regName;
	}

	/**
	 * Returns the list itself, not a copy, and null when no additions were set.
	 */
	public final Iterable<DecoderAdditionInfo> getAdditions() {
		return additions;
	}
}
