/*
 * Stand-in for the charset converter interface of the Sybase jConnect JDBC driver (com.sybase.jdbcx),
 * which no public registry serves. jConnect loads the class named by the connection property
 * CHARSET_CONVERTER_CLASS and converts text through it; this interface only lets the project's
 * converter (com.valrerio.db.DNConverter) compile. Without the driver nothing calls it.
 */
package com.sybase.jdbcx;

import java.io.CharConversionException;
import java.io.UnsupportedEncodingException;

public interface CharsetConverter {

	void setEncoding(String encoding) throws UnsupportedEncodingException;

	byte[] fromUnicode(String text) throws CharConversionException;

	String toUnicode(byte[] bytes) throws CharConversionException;
}
