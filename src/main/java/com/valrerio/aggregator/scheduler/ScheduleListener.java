package com.valrerio.aggregator.scheduler;

/**
 * Told by the ScheduleManager each time one of its alarms is due.
 */
public interface ScheduleListener {

	/**
	 * Runs on the manager's thread. A RuntimeException thrown here is logged and the other alarms
	 * still fire.
	 */
	void handleAlarm(ScheduleEntry entry);
}
