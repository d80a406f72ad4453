package com.valrerio.core.sys;

import java.util.EventListener;

/**
 * May replace each xml plug-in item before it is registered (when the factory's custom plug-in
 * item is on).
 */
public interface CustomXmlPlugItemListener extends EventListener {
	/**
	 * To replace the item, set a new one on e.
	 */
	void customXmlPlugItem(CustomXmlPlugItemEventArgs e);
}
