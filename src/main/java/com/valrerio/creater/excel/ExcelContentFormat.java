/*
 * Holds the font name, size, boldness and alignment used to style header or content cells, with
 * shared defaults for bold centered headers and plain right-aligned content.
 */
package com.valrerio.creater.excel;

import com.valrerio.core.sys.AccessMode;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.Alignment;

public class ExcelContentFormat {
	public static final ExcelContentFormat DefaultHeader = new ExcelContentFormat(
			true, Alignment.Center);
	public static final ExcelContentFormat DefaultContent = new ExcelContentFormat(
			false, Alignment.Right);

	/**
	 * Leaves every field at its Java default, for subclasses that supply their own values.
	 */
	protected ExcelContentFormat() {
	}

	public ExcelContentFormat(boolean fontBold, Alignment align) {
		// Uses the default font name and an 11-point size, matching the annotation defaults on the
		// fields below.
		this("宋体", (short) 11, fontBold, align);
	}

	public ExcelContentFormat(String fontName, short fontSize,
			boolean fontBold, Alignment align) {
		this.fontName = fontName;
		this.fontSize = fontSize;
		this.fontBold = fontBold;
		this.align = align;
	}

	@SimpleAttribute(defaultValue = "宋体")
	private String fontName;

	@SimpleAttribute(defaultValue = "11")
	private short fontSize;

	@SimpleAttribute(access = AccessMode.Method)
	protected boolean fontBold;

	@SimpleAttribute(access = AccessMode.Method)
	protected Alignment align;

	public final String getFontName() {
		return fontName;
	}

	public final short getFontSize() {
		return fontSize;
	}

	public boolean isFontBold() {
		return fontBold;
	}

	public Alignment getAlign() {
		return align;
	}

	/**
	 * Font name and size can be changed only by subclasses and cannot be overridden; alignment has
	 * no setter here.
	 */
	protected final void setFontName(String fontName) {
		this.fontName = fontName;
	}

	protected final void setFontSize(short fontSize) {
		this.fontSize = fontSize;
	}

	protected void setFontBold(boolean fontBold) {
		this.fontBold = fontBold;
	}
}
