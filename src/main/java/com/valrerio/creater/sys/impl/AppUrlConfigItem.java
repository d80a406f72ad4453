/*
 * Holds the application's page addresses (startup, log-on, home, main and error) as plain string
 * attributes. They can only be read through getters and are null until set through the attribute
 * mapping.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 应用程序Url
 */
public class AppUrlConfigItem {
	/**
	 * 启动页面地址
	 */
	@SimpleAttribute
	private String startupPath;

	/**
	 * 登陆页面地址
	 */
	@SimpleAttribute
	private String logOnPath;

	/**
	 * 主页页面地址
	 */
	@SimpleAttribute
	private String homePath;

	/**
	 * 主页面地址
	 */
	@SimpleAttribute
	private String mainPath;

	/**
	 * 错误页面地址
	 */
	@SimpleAttribute
	private String errorPage;

	/**
	 * 启动页面地址
	 */
	public final String getStartupPath() {
		return this.startupPath;
	}

	/**
	 * 登陆页面地址
	 */
	public final String getLogOnPath() {
		// Returned exactly as stored; no "~/" prefix or URL resolution is applied here.
		return this.logOnPath;
	}

	/**
	 * 主页页面地址
	 */
	public final String getHomePath() {
		return this.homePath;
	}

	/**
	 * 主页面地址
	 */
	public final String getMainPath() {
		return this.mainPath;
	}

	/**
	 * 错误页面地址
	 */
	public final String getErrorPage() {
		return this.errorPage;
	}

}
