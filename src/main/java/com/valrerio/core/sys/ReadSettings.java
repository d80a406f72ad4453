package com.valrerio.core.sys;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * Settings of reading objects from xml or json.
 */
public class ReadSettings {
	/**
	 * Shared by every read that gets no settings from the caller or the application; it has no
	 * date format.
	 */
	public static final ReadSettings DEFAULT = new ReadSettings();

	/** Date format tried first; the usual forms are accepted as well. */
	@SimpleAttribute
	private String dateFormat;

	public ReadSettings() {
	}

	public final String getDateFormat() {
		return dateFormat;
	}
}
