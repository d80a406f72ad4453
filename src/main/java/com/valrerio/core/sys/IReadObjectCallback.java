package com.valrerio.core.sys;

/**
 * Called after all members of the object have been read.
 */
public interface IReadObjectCallback {
	/**
	 * DataNewConfig implements this as an empty method to override.
	 */
	void onReadObject();
}
