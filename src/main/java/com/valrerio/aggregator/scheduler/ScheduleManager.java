package com.valrerio.aggregator.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Keeps alarms and tells their listeners when they are due, from one daemon thread started with
 * the first alarm. A listener runs on that thread, so alarms due at the same minute run one after
 * another.
 */
public class ScheduleManager {

	private static final Logger LOGGER = Logger.getLogger(ScheduleManager.class);

	private final List entries = new ArrayList();
	private Thread thread;

	/**
	 * Adds an alarm; each field is -1 for "any" (see ScheduleEntry). Throws
	 * IllegalArgumentException when the fields match no time from now on.
	 */
	public synchronized ScheduleEntry addAlarm(String name, int minute, int hour, int dayOfMonth, int month,
			int dayOfWeek, int year, ScheduleListener listener) {
		ScheduleEntry entry = new ScheduleEntry(name, minute, hour, dayOfMonth, month, dayOfWeek, year, listener);
		if (!entry.updateAlarmTime(System.currentTimeMillis())) {
			throw new IllegalArgumentException(entry + ": no time left to fire at");
		}
		entries.add(entry);
		if (LOGGER.isInfoEnabled()) {
			LOGGER.info("added alarm " + entry);
		}
		// The thread is started once. Later adds wake it to recompute the wait, since the new
		// alarm may be earlier.
		if (thread == null) {
			thread = new Thread(new Runnable() {
				public void run() {
					waitAndFire();
				}
			}, "ScheduleManager");
			thread.setDaemon(true);
			thread.start();
		} else {
			notifyAll();
		}
		return entry;
	}

	/**
	 * Earliest alarm time of all entries, or -1 when there is none.
	 */
	synchronized long nextAlarmTime() {
		long next = -1;
		for (int i = 0; i < entries.size(); i++) {
			long t = ((ScheduleEntry) entries.get(i)).getAlarmTime();
			// Entries with no time left are removed or never added, so no -1 alarm time reaches
			// this comparison.
			if (next == -1 || t < next) {
				next = t;
			}
		}
		return next;
	}

	/**
	 * Tells the listener of every alarm due at the given time. Each fired alarm moves on to its
	 * next time; one with no time left is dropped. A listener's failure is logged and does not
	 * stop the others.
	 */
	void fireDueAlarms(long now) {
		List due = new ArrayList();
		synchronized (this) {
			for (Iterator it = entries.iterator(); it.hasNext();) {
				ScheduleEntry entry = (ScheduleEntry) it.next();
				// The alarm moves on before its listener runs, so a slow listener cannot make it
				// fire again for the same minute.
				if (entry.getAlarmTime() <= now) {
					due.add(entry);
					if (!entry.updateAlarmTime(now)) {
						it.remove();
					}
				}
			}
		}
		// Listeners run outside the lock, so addAlarm from other threads is not blocked while they
		// run.
		for (int i = 0; i < due.size(); i++) {
			ScheduleEntry entry = (ScheduleEntry) due.get(i);
			try {
				entry.getListener().handleAlarm(entry);
			} catch (RuntimeException e) {
				LOGGER.error("alarm " + entry + " failed", e);
			}
		}
	}

	private void waitAndFire() {
		while (true) {
			try {
				synchronized (this) {
					long next = nextAlarmTime();
					// With no alarms, wait(0) sleeps until addAlarm notifies. An early wake-up
					// just loops and recomputes.
					long wait = next == -1 ? 0 : next - System.currentTimeMillis();
					if (next == -1 || wait > 0) {
						wait(next == -1 ? 0 : wait);
						continue;
					}
				}
				fireDueAlarms(System.currentTimeMillis());
			} catch (InterruptedException e) {
				// An interrupt ends the thread.
				return;
			}
		}
	}
}
