package com.valrerio.creater.data;

import com.valrerio.creater.metadata.MetaDataField;

/**
 * Wraps the text another display made for a field (a link, a colour, a class...).
 */
public interface IDecorateDisplay {
	String displayValue(Object value, MetaDataField field, IFieldValueProvider rowValue, String linkedValue);
}
