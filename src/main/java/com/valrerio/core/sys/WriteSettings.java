/*
 * Holds the date format, charset name and indent flag used for output, each field starting at the
 * same value its annotation gives as default; DEFAULT is a shared instance with those values.
 */
package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.nio.charset.Charset;

/**
 * Settings of writing objects to xml or json.
 */
public class WriteSettings {
	public static final WriteSettings DEFAULT = new WriteSettings();

	@SimpleAttribute(defaultValue = "yyyy-MM-dd HH:mm:ss")
	private String dateFormat = "yyyy-MM-dd HH:mm:ss";

	@SimpleAttribute(defaultValue = "UTF-8")
	private String charSet = "UTF-8";

	/** Indents written xml. */
	@SimpleAttribute
	private boolean indent;

	public WriteSettings() {
	}

	public final String getDateFormat() {
		return dateFormat;
	}

	/**
	 * The name is resolved on every call, so an unknown or unsupported charset name fails here.
	 */
	public final Charset getCharSet() {
		return Charset.forName(charSet);
	}

	public final boolean isIndent() {
		return indent;
	}
}
