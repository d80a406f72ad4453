package com.valrerio.core.sys.impl;

/**
 * An item sorted by its order.
 */
public interface IOrder {
	/**
	 * The sort key of the item.
	 */
	int getOrder();
}
