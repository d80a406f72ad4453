/*
 * Parses a space-separated schedule string into six int fields: minute, hour, day of month, month,
 * day of week and year. The constructor does the parsing once, and the getters only read the
 * results. A value of -1 marks a field that was missing or that Util.isNumeric rejected.
 */
package com.valrerio.aggregator.scheduler;

import com.valrerio.aggregator.util.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 时间结构的定义  
 */
public class ScheduleSchema {

	private String schemaContent;

	/**
	 * Each field stays -1 unless loadSchema reads a numeric token for its position.
	 */
	private int minute = -1;
	private int hour = -1;
	private int dayOfMonth = -1;
	private int month = -1;
	private int dayOfWeek = -1;
	private int year = -1;


	public ScheduleSchema(String schemaContent) {
		this.schemaContent = schemaContent;

		loadSchema();
	}

	// Missing trailing fields default to "*"
	private void loadSchema() {
		// Splitting on one space means two adjacent spaces give an empty token that takes a field
		// position, and tokens after the sixth are ignored.
		String[] schemaInfo = schemaContent.split(" ");

		List schemaProperties = new ArrayList();
		for (int i = 0; i < schemaInfo.length; i++) {
			schemaProperties.add(schemaInfo[i]);
		}

		// Padding to six tokens lets the fixed get(0)..get(5) reads below succeed; for example "30
		// 2" becomes minute 30, hour 2, and four non-numeric fields.
		if (schemaProperties.size() < 6) {
			for (int i = schemaInfo.length; i < 6; i++) {
				schemaProperties.add("*");
			}
		}

		minute = parseProperty(schemaProperties.get(0).toString());
		hour = parseProperty(schemaProperties.get(1).toString());
		dayOfMonth = parseProperty(schemaProperties.get(2).toString());
		month = parseProperty(schemaProperties.get(3).toString());
		dayOfWeek = parseProperty(schemaProperties.get(4).toString());
		year = parseProperty(schemaProperties.get(5).toString());
	}

	private int parseProperty(String value) {
		if (Util.isNumeric(value)) {
			return Integer.parseInt(value);
		} else {
			return -1;
		}
	}

	public int getDayOfMonth() {
		return dayOfMonth;
	}

	public int getDayOfWeek() {
		return dayOfWeek;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
}
