package com.valrerio.creater.data;

import com.valrerio.creater.metadata.MetaDataField;

/**
 * Turns the value of a field into the text shown for it.
 */
public interface IDisplay {
	String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue);
}
