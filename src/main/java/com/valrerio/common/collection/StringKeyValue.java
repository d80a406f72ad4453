/*
 * Pairs a string key with a string value; both are set once in the constructor, have no setters,
 * and may be null.
 */
package com.valrerio.common.collection;

import java.io.Serializable;

/**
 * One string key with its string value.
 */
public class StringKeyValue implements Serializable
{
	private static final long serialVersionUID = 2853467150826306349L;

	private String key;
	private String value;

	public StringKeyValue(String key, String value)
	{
		this.key = key;
		this.value = value;
	}

	public String getKey()
	{
		return key;
	}

	public String getValue()
	{
		return value;
	}
}
