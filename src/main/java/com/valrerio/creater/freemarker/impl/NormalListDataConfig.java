/*
 * Gathers every setting for a paged table list and builds a NormalListData from them. The simple
 * attributes cover display mode, paging, header, empty caption, the operator column (position,
 * caption, width), tabs, search, title, hints and multi-delete. The nested DataNew elements supply
 * the query, tab sheet, widths, header, row display, row operators and their style. createObject
 * passes this config to NormalListData and then runs setFreeMarkerField, so the data object reads
 * the settings through the final getters. Only setDisplay, setShowTitle and setShowHintInHead are
 * offered as setters, and each overrides a method declared in AbstractListDataConfig.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.NormalListData;
import com.valrerio.creater.freemarker.OperatorPosition;
import com.valrerio.creater.freemarker.RowOperatorStyle;
import com.valrerio.creater.freemarker.SearchDataMethod;
import com.valrerio.creater.freemarker.TabDisplayType;
import com.valrerio.creater.freemarker.TableDisplayType;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

/***
 * 匹配NormalList、NormalObjectList和NormalDetailList模板使用的数据
 *
 */
@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2016-12-26", author = "dev-a",
		description = "匹配NormalList、NormalObjectList和NormalDetailList模板使用的数据")
public class NormalListDataConfig extends AbstractListDataConfig {
	/**
	 * No default is declared, so this reference stays null unless the attribute is set or
	 * setDisplay is called.
	 */
	@SimpleAttribute
	private TableDisplayType display;

	@SimpleAttribute(defaultValue = "true")
	private boolean showPage;

	@SimpleAttribute(defaultValue = "true")
	private boolean showListHeader;

	@SimpleAttribute(defaultValue = "无数据")
	private String noDataCaption;

	/**
	 * The operator column defaults to Left here, while the stat list config defaults it to None.
	 */
	@SimpleAttribute(defaultValue = "Left")
	private OperatorPosition operatorPosition;

	@SimpleAttribute(defaultValue = "操作")
	private String operationCaption;

	/**
	 * The declared default is 100, but as a primitive int the field is 0 on a new instance until a
	 * value is assigned.
	 */
	@SimpleAttribute(defaultValue = "100")
	private int operatorWidth;

	@SimpleAttribute
	private TabDisplayType tabDisplayType;

	/**
	 * Along with tabDisplayType above, this attribute has no declared default, so it is null until
	 * assigned.
	 */
	@SimpleAttribute
	private SearchDataMethod searchCheckBox;

	@SimpleAttribute(defaultValue = "true")
	private boolean showTitle;

	@SimpleAttribute
	private boolean showHintInHead;

	/**
	 * The default is true, so batch delete is on unless turned off. The stat list config uses
	 * false instead.
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean showMultiDelete;

	/**
	 * Each FreeMarkerOutputData element from here through rowOperator is declared with
	 * useConstructor = true.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData query;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData tabSheet;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData listWidth;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData listHeader;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData rowDisplay;

	@ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
	private FreeMarkerOutputData rowOperator;

	/**
	 * Unlike the output blocks above, this element is declared without useConstructor.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private RowOperatorStyle rowOperatorStyle;

	/**
	 * The pattern holds one %s placeholder. It is read through getTitelFormat.
	 */
	@SimpleAttribute(defaultValue = "浏览%s")
	private String titleFormat;

	public final TableDisplayType getDisplay() {
		return display;
	}

	/**
	 * This overrides the setter inherited from AbstractListDataConfig but writes this class's own
	 * display field. Because it is final, subclasses cannot change that.
	 */
	@Override
	public final void setDisplay(TableDisplayType display) {
		this.display = display;
	}

	public final boolean isShowTitle() {
		return showTitle;
	}

	@Override
	public final void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public final boolean isShowHintInHead() {
		return showHintInHead;
	}

	@Override
	public final void setShowHintInHead(boolean showHintInHead) {
		this.showHintInHead = showHintInHead;
	}

	public final boolean isShowPage() {
		return showPage;
	}

	public final boolean isShowListHeader() {
		return showListHeader;
	}

	public final String getNoDataCaption() {
		return noDataCaption;
	}

	public final OperatorPosition getOperatorPosition() {
		return operatorPosition;
	}

	public final String getOperationCaption() {
		return operationCaption;
	}

	public final int getOperatorWidth() {
		return operatorWidth;
	}

	public final TabDisplayType getTabDisplayType() {
		return tabDisplayType;
	}

	public final SearchDataMethod getSearchCheckBox() {
		return searchCheckBox;
	}

	public final FreeMarkerOutputData getQuery() {
		return query;
	}

	public final FreeMarkerOutputData getTabSheet() {
		return tabSheet;
	}

	public final FreeMarkerOutputData getListWidth() {
		return listWidth;
	}

	public final FreeMarkerOutputData getListHeader() {
		return listHeader;
	}

	public final FreeMarkerOutputData getRowDisplay() {
		return rowDisplay;
	}

	public final FreeMarkerOutputData getRowOperator() {
		return rowOperator;
	}

	public final RowOperatorStyle getRowOperatorStyle() {
		return rowOperatorStyle;
	}

	/**
	 * This getter returns titleFormat under the name getTitelFormat, and callers must use exactly
	 * that name.
	 */
	public final String getTitelFormat() {
		return titleFormat;
	}

	public final boolean isShowMultiDelete() {
		return showMultiDelete;
	}

	/**
	 * Creates a new NormalListData for each call and runs setFreeMarkerField on it before
	 * returning it. The args are ignored.
	 */
	@Override
	public Object createObject(Object... args) {
		NormalListData result = new NormalListData(this);
		setFreeMarkerField(result);
		return result;
	}

}
