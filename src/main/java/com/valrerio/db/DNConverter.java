/*
 * Character converter for the Sybase jConnect driver that turns strings into bytes and back with
 * the encoding in _encoding (GBK from the start), wrapping any failure in CharConversionException.
 */
package com.valrerio.db;

import com.sybase.jdbcx.CharsetConverter;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;

public class DNConverter implements CharsetConverter {
	private String _encoding = "GBK";

	public DNConverter() throws UnsupportedEncodingException {
		
	}

	/**
	 * Checks the name by encoding a sample string; an unknown encoding throws
	 * UnsupportedEncodingException.
	 */
	public void setEncoding(String encoding)
			throws UnsupportedEncodingException {
		"Test".getBytes(encoding);
	}

	public byte[] fromUnicode(String text) throws CharConversionException {
		try {
			if (_encoding == null)
				return text.getBytes();

			else
				return text.getBytes(_encoding);
		} catch (Exception ex) {
			throw new CharConversionException(ex.getMessage());
		}
	}

	public String toUnicode(byte[] bytes) throws CharConversionException {
		try {
			if (_encoding == null)
				return new String(bytes);
			else
				return new String(bytes, _encoding);
		} catch (Exception ex) {
			throw new CharConversionException(ex.getMessage());
		}
	}
}
