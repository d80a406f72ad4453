/*
 * Compares IOrder items by ascending getOrder through one shared instance.
 */
package com.valrerio.core.sys.impl;

import java.util.Comparator;

/**
 * Sorts by ascending order.
 */
public final class OrderComparator implements Comparator<IOrder> {
	public static final OrderComparator COMPARATOR = new OrderComparator();

	private OrderComparator() {
	}

	@Override
	public int compare(IOrder o1, IOrder o2) {
		// Integer.compare avoids the overflow that subtracting two large orders could cause.
		return Integer.compare(o1.getOrder(), o2.getOrder());
	}
}
