/*
 * Lists two XML write modes, each carrying the display name that getMode returns.
 */
package com.valrerio.creater.data.impl;

public enum XmlWriteMode {
	DIFF_GRAM("DiffGram"), WRITE_SCHEMA("WriteSchema");

	private String mode;

	private XmlWriteMode(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}
}
