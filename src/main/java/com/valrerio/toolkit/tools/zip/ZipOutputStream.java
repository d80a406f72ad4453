package com.valrerio.toolkit.tools.zip;

import java.io.OutputStream;

/**
 * Writes a zip archive, handed on to java.util.zip.
 */
public class ZipOutputStream extends java.util.zip.ZipOutputStream
{
	/**
	 * Writes through to the given stream. Closing this stream also closes that one.
	 */
	public ZipOutputStream(OutputStream out)
	{
		super(out);
	}
}
