package com.valrerio.creater.data;

/**
 * How TableResolver.update applies a posted table: one row, delete then insert, or merge by key.
 */
public enum UpdateMode {
	/**
	 * Reordering these constants changes their ordinal() and their compareTo order.
	 */
	OneRow, DelIns, Merge
}
