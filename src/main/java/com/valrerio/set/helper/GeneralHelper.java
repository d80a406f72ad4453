package com.valrerio.set.helper;

import java.util.List;

/**
 * Small helpers of the set engine.
 */
public class GeneralHelper {
	/**
	 * Joins the items' text with the separator: [a, b, c] and "," give "a,b,c".
	 */
	public static String concat(List list, String separator) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; list != null && i < list.size(); i++) {
			if (i > 0) {
				buf.append(separator);
			}
			// Null items print as "null", and a null list gives "".
			buf.append(list.get(i));
		}
		return buf.toString();
	}
}
