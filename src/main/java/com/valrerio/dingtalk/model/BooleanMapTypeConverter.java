/*
 * Reads and writes JSON maps whose values are converted as Boolean.
 */
package com.valrerio.dingtalk.model;

public class BooleanMapTypeConverter extends BaseMapTypeConverter<Boolean> {
	public BooleanMapTypeConverter() {
		super(Boolean.class);
	}
}
