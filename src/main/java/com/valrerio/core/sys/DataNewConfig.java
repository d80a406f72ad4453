package com.valrerio.core.sys;

/**
 * Base of configuration files read from xml.
 */
public abstract class DataNewConfig implements IReadObjectCallback {
	/**
	 * Empty, so subclasses override it only when they need a step after reading.
	 */
	@Override
	public void onReadObject() {
	}
}
