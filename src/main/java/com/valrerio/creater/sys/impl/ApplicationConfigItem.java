/*
 * Public application configuration that adds web-specific options to the inherited base settings.
 * These are the server action name, the work-thread and lib-path switches, nested URL and info
 * sections, and a list of package headers. Values arrive through the annotation mapping, and every
 * member here is a read-only getter.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.SimpleElement;

import java.util.ArrayList;

/**
 * 应用程序配置选项
 */
public class ApplicationConfigItem extends BaseApplicationConfigItem {
	/**
	 * web服务端控制过程名称
	 */
	@SimpleAttribute
	private String actionResultName;

	/**
	 * 是否启用work线程
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean useWorkThread;

	/**
	 * 是否启用lib目录查找组件
	 */
	@SimpleAttribute
	private boolean useLibPath;

	/**
	 * 应用程序的Url设置
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private AppUrlConfigItem url;

	/**
	 * 应用程序的基本信息
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private AppInfoConfigItem info;

	/**
	 * 查找的对象数据的头定义
	 */
	@SimpleElement(isMultiple = true, objectType = String.class, localName = "PackageHeader", namespaceType = NamespaceType.DataNew)
	private ArrayList<String> packageHeaders;

	/**
	 * web服务端控制过程名称
	 */
	public final String getActionResultName() {
		return this.actionResultName;
	}

	/**
	 * 是否启用work线程
	 */
	public final boolean isUseWorkThread() {
		// The "true" default lives only in the annotation; the field itself starts false until
		// that mapping applies it.
		return this.useWorkThread;
	}

	/**
	 * 应用程序的Url设置
	 */
	public final AppUrlConfigItem getUrl() {
		return this.url;
	}

	/**
	 * 应用程序的基本信息
	 */
	public final AppInfoConfigItem getInfo() {
		return this.info;
	}

	/**
	 * 是否启用lib目录查找组件
	 */
	public final boolean isUseLibPath() {
		return this.useLibPath;
	}

	/**
	 * 查找的对象数据的头定义
	 */
	public final ArrayList<String> getPackageHeaders() {
		// Returns the stored list itself, so changes made by callers alter this configuration;
		// each repeated PackageHeader element becomes one entry.
		return this.packageHeaders;
	}
}
