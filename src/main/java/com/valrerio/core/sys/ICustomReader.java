package com.valrerio.core.sys;

/**
 * An object that takes members it does not declare: asked for each unknown name while it is
 * read, it gives how to read it (or null to skip it) and then receives the value.
 */
public interface ICustomReader {
	/**
	 * Returning null skips the member; otherwise setValue receives it under the same name.
	 */
	CustomPropertyInfo canRead(String localName);

	Object getValue(String localName);

	void setValue(String localName, Object value);
}
