package com.valrerio.core.sys;

import java.util.EventListener;

/**
 * Called after an xml plug-in factory has read its files, to register items from elsewhere.
 */
public interface SearchPlugInListener extends EventListener {
	/**
	 * Receives the application settings through the event arguments.
	 */
	void searchOtherPlugIn(SearchPlugInEventArgs e);
}
