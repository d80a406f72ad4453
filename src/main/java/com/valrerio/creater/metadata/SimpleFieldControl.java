/*
 * Keeps the configured control apart from the one in use; the constructor starts both equal.
 * setStyle, reached through MetaDataField.setControl, works out the one in use from the configured
 * one on every call.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.annotation.SimpleAttribute;

import java.util.EnumSet;

/**
 * 字段的控件：配置的控件（SrcControl）和当前页面样式下使用的控件（Control）
 */
public final class SimpleFieldControl implements IFieldControl {
	@SimpleAttribute
	private ControlType srcControl;

	@SimpleAttribute
	private ControlType control;

	@SimpleAttribute
	private int order;

	private final EnumSet<PageStyle> defaultShow;

	public SimpleFieldControl(IFieldControl source) {
		this.srcControl = source == null ? ControlType.Text : source.getControl();
		this.control = this.srcControl;
		this.order = source == null ? 0 : source.getOrder();
		// A null source or a null set gives an empty set. Otherwise the set is copied, so later
		// changes to the source's set do not reach this control.
		this.defaultShow = source == null || source.getDefaultShow() == null ? EnumSet.noneOf(PageStyle.class)
				: EnumSet.copyOf(source.getDefaultShow());
	}

	public ControlType getSrcControl() {
		return srcControl;
	}

	/**
	 * Changing the configured control does not touch the one in use until setStyle runs again.
	 */
	public void setSrcControl(ControlType srcControl) {
		this.srcControl = srcControl;
	}

	@Override
	public ControlType getControl() {
		return control;
	}

	@Override
	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public EnumSet<PageStyle> getDefaultShow() {
		// Returns the internal set itself, so changes made by a caller alter this control's set.
		return defaultShow;
	}

	/**
	 * 详细页面只显示，控件为Label（Hidden仍是Hidden）；其余页面使用配置的控件
	 */
	void setStyle(IPageStyle style) {
		if (style != null && style.getStyle() == PageStyle.Detail && srcControl != ControlType.Hidden) {
			this.control = ControlType.Label;
		} else {
			this.control = srcControl;
		}
	}
}
