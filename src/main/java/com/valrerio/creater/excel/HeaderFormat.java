/*
 * Header cell format whose alignment and boldness come from its own annotated fields, defaulting
 * to Center and bold; font name and size stay in the base class.
 */
package com.valrerio.creater.excel;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.Alignment;

public class HeaderFormat extends ExcelContentFormat {
	@SimpleAttribute(defaultValue = "Center", localName = "Align")
	private Alignment internalAlign;

	@SimpleAttribute(defaultValue = "true", localName = "FontBold")
	private boolean internalFontBold;

	/**
	 * These overrides read the subclass fields, not the base ones.
	 */
	@Override
	public Alignment getAlign() {
		return internalAlign;
	}

	@Override
	public boolean isFontBold() {
		return internalFontBold;
	}

	public void setAlign(Alignment align) {
		internalAlign = align;
	}

	public void setFontBold(boolean fontBold) {
		internalFontBold = fontBold;
	}
}
