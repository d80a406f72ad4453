/*
 * Tests the aggregation scheduler in two ways. One test reaches the static ScheduleManager that
 * AggregationScheduler holds in its sheduleManager field through reflection. It checks that
 * creating a level-1 aggregation registers a 02:00 alarm and that firing it refreshes the
 * aggregate table. The other tests work directly on ScheduleEntry and ScheduleManager, checking
 * the next-matching-minute rule, the refusal of alarms that can never fire, and that a throwing
 * listener does not stop the others.
 */
package com.valrerio.aggregator.scheduler;

import static org.junit.Assert.assertEquals;

import com.valrerio.aggregator.AggregationScheduler;
import com.valrerio.aggregator.BdoAggregator;
import com.valrerio.aggregator.metadata.AggObject;
import com.valrerio.aggregator.metadata.AggRule;
import com.valrerio.aggregator.metadata.BdoColumn;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ScheduleManagerTest {

	/**
	 * A bdo with schedule level 1 (aggregator.properties: daily at 02:00) gets an alarm when its
	 * aggregation is created; when the alarm is due, its aggregate table is refreshed.
	 */
	@Test
	public void scheduledRefreshFiresWhenDue() throws Exception {
		Connection conn = DriverManager.getConnection("jdbc:hsqldb:mem:schedule", "SA", "");
		Statement st = conn.createStatement();
		st.execute("CREATE TABLE ORDERS (REGION VARCHAR(20), AMT INTEGER)");
		st.execute("INSERT INTO ORDERS VALUES ('EAST', 4)");
		Map extra = new HashMap();
		extra.put("aggRules", new AggRule[] { new AggRule("Y",
				new ArrayList(Arrays.asList(new BdoColumn[] { new BdoColumn("REGION", null, null),
						new BdoColumn("AMT", "SUM", "SUM_AMT") })),
				new ArrayList(Arrays.asList(new String[] { "REGION" }))) });
		// Level 1 is the setting that the alarm checks below expect to fire daily at 02:00.
		extra.put("bdoScheduleLevel", "1");
		extra.put("volumnID", "02");
		extra.put("tablePrefix", "T_");
		AggObject orders = new AggObject("ORDERS", "SELECT REGION, AMT FROM ORDERS", conn, extra);
		new BdoAggregator().generateTable(orders);
		// Inserted after the table is generated, so only a refresh can make the sum 4+6 = 10.
		st.execute("INSERT INTO ORDERS VALUES ('EAST', 6)");

		Field field = AggregationScheduler.class.getDeclaredField("sheduleManager");
		field.setAccessible(true);
		// The field is static, so it is read with a null instance.
		ScheduleManager manager = (ScheduleManager) field.get(null);
		long due = manager.nextAlarmTime();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(due);
		assertEquals(2, c.get(Calendar.HOUR_OF_DAY));
		assertEquals(0, c.get(Calendar.MINUTE));

		// One minute before the due time nothing fires, and the active table still holds the
		// original 4.
		manager.fireDueAlarms(due - 60000);
		assertEquals(4, sum(st, "T_AGG_02AY_ORDERS"));

		manager.fireDueAlarms(due);
		// At the due time, the refresh writes 4+6 = 10 into the swap table.
		assertEquals(10, sum(st, "T_AGG_02SY_ORDERS"));
		// The next alarm is one day later within a one-hour tolerance, so a 23-hour or 25-hour day
		// still passes.
		assertEquals(due + 24 * 3600 * 1000L, manager.nextAlarmTime(), 3600 * 1000L);
		st.execute("SHUTDOWN");
		conn.close();
	}

	private static int sum(Statement st, String table) throws Exception {
		ResultSet rs = st.executeQuery("SELECT SUM_AMT FROM " + table);
		// Returns -1 when the table has no rows.
		return rs.next() ? rs.getInt(1) : -1;
	}

	/** The first matching minute after a time, fields as in "minute hour dom month dow year". */
	private static String next(String after, int minute, int hour, int dom, int month, int dow, int year)
			throws Exception {
		// A field of -1 matches any value. The listener is null because only the alarm time is
		// computed.
		ScheduleEntry entry = new ScheduleEntry("t", minute, hour, dom, month, dow, year, null);
		java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// false means no future minute matches the fields, which is reported as "never".
		if (!entry.updateAlarmTime(f.parse(after).getTime())) {
			return "never";
		}
		return f.format(new java.util.Date(entry.getAlarmTime()));
	}

	@Test
	public void alarmTimeIsTheNextMatchingMinute() throws Exception {
		// daily at 02:00: later the same day, else the next day
		assertEquals("2024-03-05 02:00:00", next("2024-03-05 01:59:30", 0, 2, -1, -1, -1, -1));
		// At exactly 02:00:00 the same minute does not count; the alarm must fall strictly after
		// the given time.
		assertEquals("2024-03-06 02:00:00", next("2024-03-05 02:00:00", 0, 2, -1, -1, -1, -1));
		// every minute
		assertEquals("2024-03-05 10:16:00", next("2024-03-05 10:15:59", -1, -1, -1, -1, -1, -1));
		// every minute of hour 3
		assertEquals("2024-03-06 03:00:00", next("2024-03-05 10:15:00", -1, 3, -1, -1, -1, -1));
		// Mondays (1; 0 is Sunday) at 03:00, from Tuesday 5 March 2024
		assertEquals("2024-03-11 03:00:00", next("2024-03-05 10:00:00", 0, 3, -1, -1, 1, -1));
		// 29 February (month 2 is February) comes in leap years only
		assertEquals("2028-02-29 04:00:00", next("2024-03-01 00:00:00", 0, 4, 29, 2, -1, -1));
		// a year already past, or a day that never comes
		assertEquals("never", next("2024-03-05 10:00:00", 0, 2, -1, -1, -1, 2023));
		// April has 30 days, so 31 April never comes.
		assertEquals("never", next("2024-03-05 10:00:00", 0, 2, 31, 4, -1, -1));
	}

	@Test(expected = IllegalArgumentException.class)
	public void alarmThatCanNeverFireIsRefused() {
		// Year 2001 has already passed, so no alarm time exists and the alarm is refused.
		new ScheduleManager().addAlarm("past", 0, 2, -1, -1, -1, 2001, null);
	}

	@Test
	public void failingListenerDoesNotStopTheOthers() {
		ScheduleManager manager = new ScheduleManager();
		// A one-element array, so the anonymous listener can increment a counter that is declared
		// outside it.
		final int[] calls = new int[1];
		manager.addAlarm("bad", 0, 3, -1, -1, -1, -1, new ScheduleListener() {
			public void handleAlarm(ScheduleEntry entry) {
				throw new IllegalStateException("bad listener");
			}
		});
		manager.addAlarm("good", 0, 3, -1, -1, -1, -1, new ScheduleListener() {
			public void handleAlarm(ScheduleEntry entry) {
				calls[0]++;
			}
		});
		long due = manager.nextAlarmTime();
		// The bad listener throws first, yet the good one still runs once, and the alarm is
		// rescheduled for the next day.
		manager.fireDueAlarms(due);
		assertEquals(1, calls[0]);
		assertEquals(due + 24 * 3600 * 1000L, manager.nextAlarmTime(), 3600 * 1000L);
	}
}
