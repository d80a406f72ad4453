package com.valrerio.common.lang;

/**
 * Single callback used by TextSearcher for each match; the argument and return meanings are set by
 * the caller.
 */
public interface Callback {
	public Object callback(Object obj);
}
