package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.data.EasySearchRefConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The easy search of a field, with the fields the chosen item fills.
 */
public class EasySearchConfigItem extends DecoderConfigItem {
	@ObjectElement(namespaceType = NamespaceType.DataNew, isMultiple = true, localName = "RefField", objectType = EasySearchRefConfig.class, collectionType = ArrayList.class)
	private List<EasySearchRefConfig> refFields;

	/**
	 * Returns the list itself, not a copy, and null when none were set.
	 */
	public final Iterable<EasySearchRefConfig> getRefFields() {
		return refFields;
	}
}
