package com.valrerio.toolkit.tools.zip;

/**
 * An entry of a zip archive, handed on to java.util.zip.
 */
public class ZipEntry extends java.util.zip.ZipEntry
{
	public ZipEntry(String name)
	{
		// Creates an entry with the given name, as java.util.zip does.
		super(name);
	}

	/**
	 * Package-private so that ZipFile can wrap the entries it lists.
	 */
	ZipEntry(java.util.zip.ZipEntry entry)
	{
		super(entry);
	}
}
