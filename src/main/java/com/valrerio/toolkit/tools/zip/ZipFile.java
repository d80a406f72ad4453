package com.valrerio.toolkit.tools.zip;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A zip archive opened for reading, handed on to java.util.zip; getEntries lists the entries as
 * this package's ZipEntry.
 */
public class ZipFile extends java.util.zip.ZipFile
{
	public ZipFile(String name) throws IOException
	{
		super(name);
	}

	/**
	 * Entries are wrapped one at a time as they are read, so the list is not copied. Callers can
	 * cast each element to this package's ZipEntry.
	 */
	public Enumeration getEntries()
	{
		final Enumeration entries = entries();
		return new Enumeration()
		{
			public boolean hasMoreElements()
			{
				return entries.hasMoreElements();
			}

			public Object nextElement()
			{
				return new ZipEntry((java.util.zip.ZipEntry) entries.nextElement());
			}
		};
	}
}
