package com.valrerio.common.color;

/**
 * Colour values as stored in the report XML: an int 0xRRGGBB.
 */
public class ColorUtil
{
	/**
	 * The CSS form of a colour int, e.g. 0xFF8000 gives "#ff8000"; bits above the 24 colour bits
	 * are dropped.
	 */
	public static String color2String(int color)
	{
		String hex = Integer.toHexString(color & 0xFFFFFF);
		// Pads to six hex digits, so 0xFF becomes "#0000ff".
		return "#000000".substring(0, 7 - hex.length()) + hex;
	}
}
