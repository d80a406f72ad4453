/*
 * Holds the settings for a mobile list page and turns them into a MobileListData object. The
 * settings are a no-data caption, a direction, a row display block, a title pattern and a
 * delete-button flag. The field annotations declare the default and the kind of each value.
 * createObject passes this config to the MobileListData constructor and then hands the new object
 * to the inherited setFreeMarkerField, so the data object can reach the settings through the
 * getters below.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

/***
 * 匹配MobileList、MobileObjectList和MobileDetailList模板使用的数据
 *
 */
@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-01-13", author = "dev-a",
		description = "匹配MobileList、MobileObjectList和MobileDetailList模板使用的数据")
public class MobileListDataConfig extends BasePageDataConfig {
	/**
	 * No setter or initializer supplies the declared default here, so on an instance made with new
	 * this field stays null until setNoDataCaption or the attribute loading assigns it.
	 */
	@SimpleAttribute(defaultValue = "无数据")
	private String noDataCaption;
	@SimpleAttribute(defaultValue = "Foot")
	private String direction;
	/**
	 * This is a nested DataNew element rather than a plain attribute, and it is declared with
	 * useConstructor = true.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData rowDisplay;
	/**
	 * The default pattern holds one %s placeholder for a value filled in later.
	 */
	@SimpleAttribute(defaultValue = "浏览%s")
	private String titleFormat;
	/**
	 * This is the only attribute in the class declared with useOriginType = true, and its field is
	 * a primitive boolean. It has a getter but no setter here.
	 */
	@SimpleAttribute(defaultValue = "true", useOriginType = true)
	private boolean showDeleteButton;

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

	/**
	 * Each call makes a new MobileListData from this config and then runs setFreeMarkerField on it
	 * before returning it. The args are ignored.
	 */
	@Override
	public Object createObject(Object... args) {
		MobileListData result = new MobileListData(this);
		setFreeMarkerField(result);
		return result;
	}

}
