package com.valrerio.core.sys;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;

import java.util.Arrays;
import java.util.Collections;

public final class IterableUtil {
	private IterableUtil() {
	}

	/** One item as an iterable; null gives an empty one. */
	public static <T> Iterable<T> convert(T item) {
		// The singleton list is immutable.
		return item == null ? Collections.<T>emptyList() : Collections.singletonList(item);
	}

	/** An array as an iterable; null gives an empty one. */
	public static <T> Iterable<T> convert(T[] items) {
		// A view backed by the array, not a copy: array writes show through.
		return items == null ? Collections.<T>emptyList() : Arrays.asList(items);
	}

	/** The items as an iterable of a base type; null gives an empty one. */
	public static <T> Iterable<T> convert(Iterable<? extends T> items) {
		// A lazy view that only widens the element type; nothing is copied.
		return items == null ? Collections.<T>emptyList() : Iterables.<T>concat(Collections.singletonList(items));
	}

	public static <T> Iterable<T> skipNulls(Iterable<T> items) {
		// items must not be null; the result is a lazy view.
		return Iterables.filter(items, Predicates.notNull());
	}
}
