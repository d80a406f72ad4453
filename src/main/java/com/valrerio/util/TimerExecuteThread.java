package com.valrerio.util;

import com.valrerio.common.lang.Callback;

import org.apache.log4j.Logger;

/**
 * A daemon thread that waits startTime seconds, calls the before-callback once, then calls the
 * callback every checkTime milliseconds (one minute unless set). A failing call is logged and the
 * thread goes on.
 */
public class TimerExecuteThread extends Thread {
	private static final Logger LOG = Logger.getLogger(TimerExecuteThread.class);

	private long checkTime = 60 * 1000;
	private int startTime = 0;
	private Callback callback;
	private Callback beforeCallback;

	public TimerExecuteThread() {
		// A daemon thread, so a running timer never keeps the JVM from exiting.
		setDaemon(true);
	}

	public void setCheckTime(long checkTime) {
		this.checkTime = checkTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setBeforeCallback(Callback beforeCallback) {
		this.beforeCallback = beforeCallback;
	}

	public void run() {
		try {
			// startTime is in seconds but checkTime is in milliseconds. A startTime of 5 waits
			// 5000 ms.
			Thread.sleep(startTime * 1000L);
			call(beforeCallback);
			while (!isInterrupted()) {
				// The first periodic call comes straight after the before-callback, and the sleep
				// follows it. An interrupt during a sleep ends the thread.
				call(callback);
				Thread.sleep(checkTime);
			}
		} catch (InterruptedException e) {
			// stopped
		}
	}

	private void call(Callback cb) {
		if (cb == null) {
			return;
		}
		try {
			// The callback always gets null as its argument.
			cb.callback(null);
		} catch (Exception e) {
			LOG.warn("timed task failed: " + e.getMessage(), e);
		}
	}
}
