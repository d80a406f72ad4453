package com.valrerio.core.sys;

import java.util.EventListener;

/**
 * Asked for a name a factory does not hold, in turn until one sets the item.
 */
public interface FailRegItemListener extends EventListener {
	/**
	 * Set the item on e to answer for the missing name.
	 */
	void failGetRegItem(RegItemEventArgs e);
}
