package com.valrerio.util;

import com.valrerio.toolkit.helper.CompHelper;

import java.io.Serializable;

/**
 * Compressed bytes (CompHelper.compress) together with the length of the original bytes.
 */
public class CompressedData implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] compedText;
	private int origLength;

	/**
	 * Compresses the UTF-8 bytes of the text; null for null text.
	 */
	public static CompressedData compressedData(String text) {
		byte[] bytes = CompHelper.getBytes(text, "UTF-8");
		if (bytes == null) {
			return null;
		}
		CompressedData data = new CompressedData();
		// origLength counts UTF-8 bytes, not characters, so "é" counts 2.
		data.setOrigLength(bytes.length);
		data.setCompedText(CompHelper.compress(bytes));
		return data;
	}

	public byte[] getCompedText() {
		return compedText;
	}

	public void setCompedText(byte[] compedText) {
		this.compedText = compedText;
	}

	public int getOrigLength() {
		return origLength;
	}

	public void setOrigLength(int origLength) {
		this.origLength = origLength;
	}

	/**
	 * This is 0 while no bytes are set.
	 */
	public int getCompedLength() {
		return compedText == null ? 0 : compedText.length;
	}
}
