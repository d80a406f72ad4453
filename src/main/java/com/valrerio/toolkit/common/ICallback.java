/*
 * Single-method hook that takes any object and returns any object.
 */
package com.valrerio.toolkit.common;

public interface ICallback {
	public Object callback(Object data);
}
