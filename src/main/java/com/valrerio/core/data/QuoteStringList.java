/*
 * Parses and prints the quoted list form; fromString applied to the output of toString gives the
 * items back, except that spaces at their ends are trimmed away.
 */
package com.valrerio.core.data;

import java.util.ArrayList;

/**
 * A list of strings written as "a","b" (comma separated, each item optionally in double quotes,
 * a quote inside doubled).
 */
public class QuoteStringList extends ArrayList<String> {
	private static final long serialVersionUID = 1L;

	public static QuoteStringList fromString(String text) {
		QuoteStringList result = new QuoteStringList();
		// Null or empty text gives an empty list, while a lone "," gives two empty items.
		if (text == null || text.length() == 0) {
			return result;
		}
		StringBuilder item = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"') {
					if (i + 1 < text.length() && text.charAt(i + 1) == '"') {
						item.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					item.append(c);
				}
			} else if (c == '"') {
				quoted = true;
			} else if (c == ',') {
				// The trim also covers quoted text, so a, "b""c" ,d parses to a, b"c and d.
				result.add(item.toString().trim());
				item.setLength(0);
			} else {
				item.append(c);
			}
		}
		result.add(item.toString().trim());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		for (String item : this) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			// Every item is quoted, and a null item is written as "".
			builder.append('"').append(item == null ? "" : item.replace("\"", "\"\"")).append('"');
		}
		return builder.toString();
	}
}
