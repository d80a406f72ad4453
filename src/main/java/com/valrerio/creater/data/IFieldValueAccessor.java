package com.valrerio.creater.data;

/**
 * A row whose values can also be changed, and whose values before the change can be read.
 */
public interface IFieldValueAccessor extends IFieldValueProvider {
	Object getOriginValue(String nickName);

	void setValue(String nickName, Object value);
}
