package com.valrerio.core.sys;

/**
 * Base of event arguments.
 */
public class EventArgs {
	/**
	 * Carries no data; subclasses add it per event.
	 */
	public EventArgs() {
	}
}
