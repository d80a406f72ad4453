/*
 * Contract for running keyed tasks, fetching each result by key, and shutting down.
 */
package com.valrerio.toolkit.concurrent;

import edu.emory.mathcs.backport.java.util.concurrent.Callable;

public interface TaskHelper {
	public void run(String key, Runnable k);

	public void run(String key, Callable k);

	public Object getResult(String k);

	public void shutdown();
}
