package com.valrerio.core.data;

import com.valrerio.core.sys.annotation.TextContent;

/**
 * A text of the configuration, given as the element's content.
 */
public class MultiLanguageText {
	@TextContent
	private String text;

	public MultiLanguageText() {
	}

	public MultiLanguageText(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		// An unset text prints as empty, not as "null".
		return text == null ? "" : text;
	}
}
