/*
 * Package-private holder of two required flags, debug and showException. Anyone can read them
 * through the public getters, but only this package or subclasses such as WebDebugConfigItem can
 * write them.
 */
package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 调试配置选项
 */
class DebugConfigItem {
	/**
	 * 构造函数
	 */
	public DebugConfigItem() {
	}

	/**
	 * 是否启动调试
	 */
	@SimpleAttribute(required = true)
	protected boolean debug;
	/**
	 * 是否显示调试异常
	 */
	@SimpleAttribute(required = true)
	protected boolean showException;

	/**
	 * 是否启动调试
	 */
	protected final void setDebug(final boolean value) {
		this.debug = value;
	}

	/**
	 * 是否显示调试异常
	 */
	protected final void setShowException(final boolean value) {
		this.showException = value;
	}

	/**
	 * 是否启动调试
	 */
	public final boolean isDebug() {
		return this.debug;
	}

	/**
	 * 是否显示调试异常
	 */
	public final boolean isShowException() {
		return this.showException;
	}
}
