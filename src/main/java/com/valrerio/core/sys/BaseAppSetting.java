/*
 * Holds the application's settings in one shared instance: a subclass fills the fields through the
 * protected final setters, and setInstance publishes it in the static current field that
 * getInstance returns. The getters are final and return null, false or 0 for anything the subclass
 * leaves unset.
 */
package com.valrerio.core.sys;

import java.util.Locale;

/**
 * The application's settings: its folders, debug switches, cache and command settings and the
 * default read and write settings. One instance is current for the whole application.
 */
public abstract class BaseAppSetting {
	/**
	 * This is null until setInstance is called, and while it is null CacheManager keeps its items
	 * for good.
	 */
	protected static BaseAppSetting current;

	private String solutionPath;
	private String appPath;
	private String xmlPath;
	private String errorPath;
	private boolean debug;
	private boolean showException;
	/**
	 * CacheManager reads this only when a cache time is set: true keeps items for that time, and
	 * false keeps none, so they are created on every request.
	 */
	private boolean useCache;
	private Locale culture;
	/**
	 * Without a cache time, CacheManager keeps items for good; with one, it turns
	 * getTotalMilliseconds into a TimeCacheDependency.
	 */
	private TimeSpan cacheTime;
	private int commandTimeout;
	private ReadSettings readSettings;
	private WriteSettings writeSettings;

	protected BaseAppSetting() {
	}

	public static BaseAppSetting getInstance() {
		return current;
	}

	/**
	 * Replaces the shared instance for every later getInstance call.
	 */
	public static void setInstance(BaseAppSetting value) {
		current = value;
	}

	public final String getSolutionPath() {
		return solutionPath;
	}

	protected final void setSolutionPath(String value) {
		solutionPath = value;
	}

	public final String getAppPath() {
		return appPath;
	}

	protected final void setAppPath(String value) {
		appPath = value;
	}

	/** Folder of the xml configuration files. */
	public final String getXmlPath() {
		return xmlPath;
	}

	protected final void setXmlPath(String value) {
		xmlPath = value;
	}

	/** Folder where error logs are written. */
	public final String getErrorPath() {
		return errorPath;
	}

	protected final void setErrorPath(String value) {
		errorPath = value;
	}

	public final boolean isDebug() {
		return debug;
	}

	protected final void setDebug(boolean value) {
		debug = value;
	}

	public final boolean isShowException() {
		return showException;
	}

	protected final void setShowException(boolean value) {
		showException = value;
	}

	public final boolean isUseCache() {
		return useCache;
	}

	protected final void setUseCache(boolean value) {
		useCache = value;
	}

	public final Locale getCulture() {
		return culture;
	}

	protected final void setCulture(Locale value) {
		culture = value;
	}

	public final TimeSpan getCacheTime() {
		return cacheTime;
	}

	protected final void setCacheTime(TimeSpan value) {
		cacheTime = value;
	}

	public final int getCommandTimeout() {
		return commandTimeout;
	}

	protected final void setCommandTimeout(int value) {
		commandTimeout = value;
	}

	public final ReadSettings getReadSettings() {
		return readSettings;
	}

	protected final void setReadSettings(ReadSettings value) {
		readSettings = value;
	}

	public final WriteSettings getWriteSettings() {
		return writeSettings;
	}

	protected final void setWriteSettings(WriteSettings value) {
		writeSettings = value;
	}
}
