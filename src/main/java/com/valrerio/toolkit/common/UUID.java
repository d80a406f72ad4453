package com.valrerio.toolkit.common;

/**
 * Random (type 4) identifiers, handed on to java.util.UUID.
 */
public final class UUID
{
	/**
	 * No instances; use randomUUID.
	 */
	private UUID()
	{
	}

	public static java.util.UUID randomUUID()
	{
		return java.util.UUID.randomUUID();
	}
}
