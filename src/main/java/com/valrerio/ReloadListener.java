/*
 * Declares one no-argument callback, reloadPerformed, for notifying listeners that a reload
 * happened.
 */
package com.valrerio;

import java.util.EventListener;

public interface ReloadListener extends EventListener {

	public void reloadPerformed();
}
