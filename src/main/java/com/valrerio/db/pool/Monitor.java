/*
 * Background loop that sleeps for the manager's monitor interval, then calls checkPools, forever.
 */
package com.valrerio.db.pool;

import com.valrerio.toolkit.io.IOUtil;

class Monitor implements Runnable {
	private DBConnPoolManager manager;

	private Thread thread = new Thread(this);

	public Monitor(DBConnPoolManager manager) {
		this.manager = manager;
	}

	public boolean working() {
		return thread.isAlive();
	}

	/**
	 * Calling start while the thread runs does nothing.
	 */
	public void start() {
		if (!thread.isAlive())
			thread.start();
	}

	public void run() {
		IOUtil.showMessage("DBConnPool's Monitor is running...");
		while (true) {
			// Any exception, including interruption, is swallowed so the loop continues.
			try {
				Thread.sleep(manager.getMonitorInterval());
				manager.checkPools();
			} catch (Exception e) {
			}
		}
	}
}
