/*
 * Six time units, declared from minutes up to years.
 */
package com.valrerio.workflow;

public enum Unit {
	min, hour, day, week, month, year;
}
