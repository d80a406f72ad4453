/*
 * Holds the coloured head of an OA message. It can be built empty or with both values, and the
 * fields are read back only through getters.
 */
package com.valrerio.dingtalk.model.message;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * Head of an OA message: background colour (written "bgcolor") and text.
 */
public class OAContentHead {
	@SimpleElement(namingRule = NamingRule.Lower)
	private String bgColor;

	@SimpleElement(namingRule = NamingRule.Camel)
	private String text;

	public OAContentHead() {
	}

	public OAContentHead(String bgColor, String text) {
		this.bgColor = bgColor;
		this.text = text;
	}

	public String getBgColor() {
		return bgColor;
	}

	public String getText() {
		return text;
	}
}
