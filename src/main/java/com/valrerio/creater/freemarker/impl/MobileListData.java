/*
 * Page data for mobile list templates, holding a no-data caption, a direction, a row-display
 * sub-template, a title format and a delete-button flag. It is built either with fixed defaults or
 * from a MobileListDataConfig. getSubTemplate maps the name RowDisplay to rowDisplay and leaves
 * all other names to the base class.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.BasePageData;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;

public class MobileListData extends BasePageData {

	@SimpleAttribute
	private String noDataCaption;

	@SimpleAttribute
	private String direction;

	/**
	 * Has no SimpleAttribute; templates reach it through getSubTemplate.
	 */
	private FreeMarkerOutputData rowDisplay;

	@SimpleAttribute
	private String titleFormat;
	
	/**
	 * Defaults to true both in the annotation and in the no-argument constructor.
	 */
	@SimpleAttribute(defaultValue = "true",useOriginType = true)
	private boolean showDeleteButton;

	/**
	 * 初始化 MobileListData 类的新实例。
	 */
	public MobileListData() {
		// Fixed defaults; rowDisplay stays null until it is set.
		this.noDataCaption = "无数据";
		this.direction = "Foot";
		this.titleFormat = "浏览%s";
		this.showDeleteButton = true;
	}

	/**
	 * 初始化 MobileListData 类的新实例。
	 * 
	 * @param config
	 *            <code>MobileListDataConfig</code>。
	 */
	public MobileListData(MobileListDataConfig config) {
		// Copies only the five list values from the config. Display fields and the header, main
		// and footer outputs are not set here.
		this.noDataCaption = config.getNoDataCaption();
		this.direction = config.getDirection();
		this.rowDisplay = config.getRowDisplay();
		this.titleFormat = config.getTitleFormat();
		this.showDeleteButton = config.isShowDeleteButton();
	}

	public final String getNoDataCaption() {
		return noDataCaption;
	}

	public final void setNoDataCaption(String noDataCaption) {
		this.noDataCaption = noDataCaption;
	}

	public final String getDirection() {
		return direction;
	}

	public final void setDirection(String direction) {
		this.direction = direction;
	}

	public final FreeMarkerOutputData getRowDisplay() {
		return rowDisplay;
	}

	public final void setRowDisplay(FreeMarkerOutputData rowDisplay) {
		this.rowDisplay = rowDisplay;
	}

	public final String getTitleFormat() {
		return titleFormat;
	}

	public final void setTitleFormat(String titleFormat) {
		this.titleFormat = titleFormat;
	}

	public final boolean isShowDeleteButton() {
		return showDeleteButton;
	}

	public final void setShowDeleteButton(boolean showDeleteButton) {
		this.showDeleteButton = showDeleteButton;
	}

	@Override
	public FreeMarkerOutputData getSubTemplate(String name) {
		// The name is compared case-sensitively, so rowDisplay in lower camel case falls through
		// to the base class.
		if ("RowDisplay".equals(name)) {
			return rowDisplay;
		}
		return super.getSubTemplate(name);
	}
}
