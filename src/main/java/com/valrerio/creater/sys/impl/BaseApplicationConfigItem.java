/*
 * Package-private base holding the core application settings: paths, the cache switch and
 * interval, the command timeout and a Locale culture. All getters and setters are final. The
 * setters are protected, so only subclasses and classes in this package can change values after
 * mapping.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.TimeSpan;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TypeConverter;
import com.valrerio.creater.sys.LocaleTypeConveter;

import java.util.Locale;

/**
 * 应用程序基本配置选项
 */
class BaseApplicationConfigItem {

	/**
	 * 应用程序基地址
	 */
	@SimpleAttribute
	protected String appPath;

	/**
	 * 缓存时间间隔
	 */
	@SimpleAttribute(required = true)
	protected TimeSpan cacheTime;

	/**
	 * 命令超时时间
	 */
	@SimpleAttribute(required = true)
	protected int commandTimeout;

	/**
	 * 区域信息
	 */
	@SimpleAttribute
	@TypeConverter(LocaleTypeConveter.class)
	protected Locale culture;

	/**
	 * 应用程序路径
	 */
	@SimpleAttribute
	protected String path;

	/**
	 * 插件路径地址
	 */
	@SimpleAttribute
	protected String plugInPath;

	/**
	 * 是否启用缓存
	 */
	@SimpleAttribute(required = true)
	protected boolean useCache;

	/**
	 * 构造函数
	 */
	public BaseApplicationConfigItem() {
	}

	/**
	 * 应用程序基地址
	 */
	public final String getAppPath() {
		return this.appPath;
	}

	/**
	 * 缓存时间间隔
	 */
	public final TimeSpan getCacheTime() {
		return this.cacheTime;
	}

	/**
	 * 命令超时时间
	 */
	public final int getCommandTimeout() {
		// An int, so it reads 0 rather than null when never set; cacheTime, commandTimeout and
		// useCache are the attributes marked required.
		return this.commandTimeout;
	}

	/**
	 * 区域信息
	 */
	public final Locale getCulture() {
		// Built from the attribute text by LocaleTypeConveter rather than by the default
		// conversion.
		return this.culture;
	}

	/**
	 * 应用程序路径
	 */
	public final String getPath() {
		return this.path;
	}

	/**
	 * 插件路径地址
	 */
	public final String getPlugInPath() {
		return this.plugInPath;
	}

	/**
	 * 是否启用缓存
	 */
	public final boolean isUseCache() {
		// A boolean, so it reads false when never set.
		return this.useCache;
	}

	/**
	 * 应用程序基地址
	 */
	protected final void setAppPath(final String value) {
		// The setters assign without checks; null or any other value is stored as given.
		this.appPath = value;
	}

	/**
	 * 缓存时间间隔
	 */
	protected final void setCacheTime(final TimeSpan value) {
		this.cacheTime = value;
	}

	/**
	 * 命令超时时间
	 */
	protected final void setCommandTimeout(final int value) {
		this.commandTimeout = value;
	}

	/**
	 * 区域信息
	 */
	protected final void setCulture(final Locale value) {
		this.culture = value;
	}

	/**
	 * 应用程序路径
	 */
	protected final void setPath(final String value) {
		this.path = value;
	}

	/**
	 * 插件路径地址
	 */
	protected final void setPlugInPath(final String value) {
		this.plugInPath = value;
	}

	/**
	 * 是否启用缓存
	 */
	protected final void setUseCache(final boolean value) {
		this.useCache = value;
	}

}
