package com.valrerio.creater.data.impl;

/**
 * A database action run by InternalDbUtil before it takes the rows the action added.
 */
public interface IDbAction {
	/**
	 * InternalDbUtil takes the added rows only after this returns.
	 */
	void doAction();
}
