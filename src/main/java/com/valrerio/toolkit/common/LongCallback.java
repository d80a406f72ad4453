/*
 * Single-method hook that maps any object to a primitive long.
 */
package com.valrerio.toolkit.common;

public interface LongCallback {
	public long callback(Object data);
}
