package com.valrerio.creater.data;

import com.valrerio.creater.decoder.IDecoderItem;

/**
 * Gives the values of one row by field nick name, and the code tables loaded with it.
 */
public interface IFieldValueProvider {
	Object getValue(String nickName);

	Iterable<IDecoderItem> getCodeTable(String regName);
}
