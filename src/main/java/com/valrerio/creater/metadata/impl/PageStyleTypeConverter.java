/*
 * Parses page-style text into PageStyleClass values and writes them back with toString.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;

/**
 * PageStyleClass和Url中样式文本的转换："Insert"、"list"等（不区分大小写）是普通样式，
 * "C"开头的是自定义操作，如"CNewChild"的操作为"NewChild"
 */
public class PageStyleTypeConverter extends ObjectTypeConverter {
	private static final PageStyle[] NORMAL_STYLES = { PageStyle.Insert, PageStyle.Update, PageStyle.Delete,
			PageStyle.Detail, PageStyle.List };

	@Override
	public Object convertFromString(String text, ReadSettings settings) {
		DataNewDebug.assertArgumentNullOrEmpty(text, "text", this);
		// Normal styles are matched first and ignore case, so "update" yields the Update class and
		// never reaches the custom branch.
		for (PageStyle style : NORMAL_STYLES) {
			if (style.toString().equalsIgnoreCase(text)) {
				return PageStyleClass.fromPageStyle(style);
			}
		}
		// This test is case-sensitive, unlike the normal styles: "CExport" passes and sends
		// "Export" to fromString, while "cExport" fails the assertion.
		DataNewDebug.assertArgument(text.charAt(0) == 'C', "text",
				String.format("%s不是有效的PageStyle，自定义的操作需以C开头", text), this);
		return PageStyleClass.fromString(text.substring(1));
	}

	public String convertToString(Object value, WriteSettings settings) {
		return value.toString();
	}
}
