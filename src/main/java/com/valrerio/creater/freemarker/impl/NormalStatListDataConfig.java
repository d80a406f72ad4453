/*
 * Holds the settings for a statistics list and builds a NormalStatListData from them. It repeats
 * the table-list attributes of the plain list config but with different defaults: no operator
 * column and no multi-delete. It adds captions and positions for subtotal and total rows, an
 * automatic-query flag, and a list of per-field display entries. Each entry pairs a required name
 * with a required display creator that comes from a named factory. createObject wraps this config
 * in NormalStatListData and then runs setFreeMarkerField, so the data object reads the values
 * through the final getters.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.NormalStatListData;
import com.valrerio.creater.freemarker.OperatorPosition;
import com.valrerio.creater.freemarker.RowOperatorStyle;
import com.valrerio.creater.freemarker.SearchDataMethod;
import com.valrerio.creater.freemarker.TabDisplayType;
import com.valrerio.creater.freemarker.TableDisplayType;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

import java.util.ArrayList;

@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-04-13", author = "dev-b",
		description = "匹配DbStatListSource对应模板使用的数据")
public class NormalStatListDataConfig extends AbstractListDataConfig {

	@SimpleAttribute
	private TableDisplayType display;

	@SimpleAttribute(defaultValue = "true")
	private boolean showPage;

	@SimpleAttribute(defaultValue = "true")
	private boolean showListHeader;

	@SimpleAttribute(defaultValue = "无数据")
	private String noDataCaption;

	/**
	 * The default is None here, where the plain list defaults to Left, so the operator column is
	 * off unless it is configured.
	 */
	@SimpleAttribute(defaultValue = "None")
	private OperatorPosition operatorPosition;

	@SimpleAttribute(defaultValue = "操作")
	private String operationCaption;

	@SimpleAttribute(defaultValue = "100")
	private int operatorWidth;

	@SimpleAttribute
	private TabDisplayType tabDisplayType;

	@SimpleAttribute
	private SearchDataMethod searchCheckBox;

	@SimpleAttribute(defaultValue = "true")
	private boolean showTitle;

	@SimpleAttribute
	private boolean showHintInHead;

	/**
	 * The default is false, the opposite of the plain list config, so batch delete must be
	 * switched on explicitly.
	 */
	@SimpleAttribute(defaultValue = "false")
	private boolean showMultiDelete;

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

	@ObjectElement(namespaceType = NamespaceType.DataNew)
	private RowOperatorStyle rowOperatorStyle;

	@SimpleAttribute(defaultValue = "浏览%s")
	private String titleFormat;

	/**
	 * Subtotal and total each have a caption and a position. Both positions default to Foot and
	 * are typed TotalPostion.
	 */
	@SimpleAttribute(defaultValue = "小计")
	private String subTotalCaption;

	@SimpleAttribute(defaultValue = "Foot")
	private TotalPostion subTotalPosition;

	@SimpleAttribute(defaultValue = "合计")
	private String totalCaption;

	@SimpleAttribute(defaultValue = "Foot")
	private TotalPostion totalPosition;
	
	/**
	 * Repeated StatFieldDisplayConfig elements are collected into this list. getFieldDisplay
	 * returns this same list object, so any change made through it affects the config.
	 */
	@ObjectElement(isMultiple = true, objectType = StatFieldDisplayConfig.class,
			namespaceType = NamespaceType.DataNew)
	private ArrayList<StatFieldDisplayConfig> fieldDisplay;

	/**
	 * The default is true. The value is exposed only through isAutoQuery.
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean autoQuery;
	
	public final String getSubTotalCaption() {
		return subTotalCaption;
	}

	public final TotalPostion getSubTotalPosition() {
		return subTotalPosition;
	}

	public final String getTotalCaption() {
		return totalCaption;
	}

	public final TotalPostion getTotalPosition() {
		return totalPosition;
	}

	public final TableDisplayType getDisplay() {
		return display;
	}

	/**
	 * These overriding setters are final and write this class's own fields rather than anything in
	 * AbstractListDataConfig.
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

	public final String getTitleFormat() {
		return titleFormat;
	}

	public final boolean isShowMultiDelete() {
		return showMultiDelete;
	}
	
    public final ArrayList<StatFieldDisplayConfig> getFieldDisplay() {
	    return fieldDisplay;
    }
    
    public final boolean isAutoQuery() {
	    return autoQuery;
    }

	/**
	 * Each call returns a new NormalStatListData built from this config after setFreeMarkerField
	 * has run on it. The args are not used.
	 */
	@Override
	public Object createObject(Object... args) {
		NormalStatListData result = new NormalStatListData(this);
		setFreeMarkerField(result);
		return result;
	}
	
	/**
	 * Describes the display for one field. Both members are marked required and can only be read
	 * here, with no setters.
	 */
	public static class StatFieldDisplayConfig {
		@SimpleAttribute(required = true)
		private String nickName;
		/**
		 * This holds a creator for an IDisplay rather than a finished display, and it is resolved
		 * through the factory named in the annotation.
		 */
		@DynamicElement(factoryName = "__dn_xml_core_display_config_factory",
				required = true)
		private IConfigCreator<IDisplay> display;
	    public final String getNickName() {
		    return nickName;
	    }
		public final IConfigCreator<IDisplay> getDisplay() {
		    return display;
	    }
		
	}

}
