/*
 * Holds the settings for generating a table page that also shows statistics. It keeps the same
 * table, paging, header and operator options as the ordinary list, plus subtotal and total
 * captions and positions, per-field statistic display settings and an automatic-query flag. Values
 * come either from defaults or from a NormalStatListDataConfig. The field settings are kept twice:
 * fieldDisplay is the list the ObjectElement annotation exposes, and fieldDisplayInMap is an index
 * by nickname that the config constructor builds from that list. Six FreeMarkerOutputData
 * sub-templates are resolved by name through getSubTemplate, with BasePageData handling any other
 * name.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.NormalStatListDataConfig;
import com.valrerio.creater.freemarker.impl.NormalStatListDataConfig.StatFieldDisplayConfig;
import com.valrerio.creater.freemarker.impl.TotalPostion;

import java.util.ArrayList;
import java.util.HashMap;

public class NormalStatListData extends BasePageData {

	// 界面显示形式
	@SimpleAttribute
	private TableDisplayType display;
	// 是否在列表底部显示分页控件
	@SimpleAttribute(useOriginType = true)
	private boolean showPage;
	// 是否显示列表头部主信息和查询面板
	@SimpleAttribute(useOriginType = true)
	private boolean showListHeader;
	// 没有记录的时候显示的标题
	@SimpleAttribute
	private String noDataCaption;
	// 操作列的位置
	@SimpleAttribute
	private OperatorPosition operatorPosition;
	// 操作的标题
	@SimpleAttribute
	private String operationCaption;
	// 操作列的宽度
	@SimpleAttribute(useOriginType = true)
	private int operatorWidth;
	// 表单的显示方式
	@SimpleAttribute
	private TabDisplayType tabDisplayType;
	// 查询方式
	@SimpleAttribute
	private SearchDataMethod searchCheckBox;
	// 列表头部是否显示标题
	@SimpleAttribute(useOriginType = true)
	private boolean showTitle;
	// 是否提示在列表的头部
	@SimpleAttribute(useOriginType = true)
	private boolean showHintInHead;
	// 标题的格式化字串
	@SimpleAttribute
	private String titleFormat;
	// 是否显示多条删除
	@SimpleAttribute(useOriginType = true)
	private boolean showMultiDelete;

	// 设置统计字段需要的配置
	// 小计标题
	@SimpleAttribute
	private String subTotalCaption;
	// 小计显示位置
	@SimpleAttribute
	private TotalPostion subTotalPosition;
	// 总计标题
	@SimpleAttribute
	private String totalCaption;
	// 总计显示位置
	@SimpleAttribute
	private TotalPostion totalPosition;
	// 统计字段设置(序列化用）
	@ObjectElement(isMultiple = true, objectType = StatFieldDisplayConfig.class)
	private ArrayList<StatFieldDisplayConfig> fieldDisplay;
	/**
	 * This annotation applies to autoQuery below; the comment placed between them does not change
	 * that.
	 */
	@SimpleAttribute(useOriginType = true)
	// 是否自动查询
	private boolean autoQuery;

	// 设置统计字段需要的配置(map转换）
	private HashMap<String, StatFieldDisplayConfig> fieldDisplayInMap;
	// 查询面板列表
	private FreeMarkerOutputData query;
	// 表单列表
	private FreeMarkerOutputData tabSheet;
	// 列表的宽度
	private FreeMarkerOutputData listWidth;
	// 列表头部隐藏的DIV属性
	private FreeMarkerOutputData listHeader;
	// 每条数据显示的样式
	private FreeMarkerOutputData rowDisplay;
	// 每条数据的操作
	private FreeMarkerOutputData rowOperator;

	// 每条数据操作栏显示栏
	@ObjectElement
	private RowOperatorStyle rowOperatorStyle;

	/**
	 * Same defaults as the ordinary list, plus an empty nickname index, so getFieldDisplayInMap
	 * never returns null. fieldDisplay and the subtotal and total settings stay null, and
	 * autoQuery stays false.
	 */
	public NormalStatListData() {
		showTitle = true;
		showListHeader = true;
		showPage = true;
		operatorPosition = OperatorPosition.Left;
		noDataCaption = "无数据";
		operationCaption = "操作";
		operatorWidth = FreeMarkerDataConst.NORMAL_LIST_OPERATOR_WIDTH;
		searchCheckBox = SearchDataMethod.Like;
		rowOperatorStyle = RowOperatorStyle.createDefault();
		titleFormat = "浏览%s";
		showMultiDelete = true;
		fieldDisplayInMap = new HashMap<String, StatFieldDisplayConfig>();
	}

	/**
	 * Copies every setting from the config as is, then builds the nickname index. Unlike the
	 * no-arg constructor it applies no defaults, except the row operator style fallback.
	 */
	public NormalStatListData(NormalStatListDataConfig config) {
		showPage = config.isShowPage();
		showListHeader = config.isShowListHeader();
		operatorPosition = config.getOperatorPosition();
		noDataCaption = config.getNoDataCaption();
		operationCaption = config.getOperationCaption();
		rowDisplay = config.getRowDisplay();
		display = config.getDisplay();
		rowOperator = config.getRowOperator();
		operatorWidth = config.getOperatorWidth();
		tabDisplayType = config.getTabDisplayType();
		searchCheckBox = config.getSearchCheckBox();
		showTitle = config.isShowTitle();
		rowOperatorStyle = config.getRowOperatorStyle();
		// A null style from the config falls back to createDefault, so templates always get a
		// style object.
		if (rowOperatorStyle == null) {
			rowOperatorStyle = RowOperatorStyle.createDefault();
		}
		showHintInHead = config.isShowHintInHead();
		query = config.getQuery();
		tabSheet = config.getTabSheet();
		listWidth = config.getListWidth();
		listHeader = config.getListHeader();
		titleFormat = config.getTitleFormat();
		showMultiDelete = config.isShowMultiDelete();
		subTotalCaption = config.getSubTotalCaption();
		subTotalPosition = config.getSubTotalPosition();
		totalCaption = config.getTotalCaption();
		totalPosition = config.getTotalPosition();
		fieldDisplay = config.getFieldDisplay();
		autoQuery = config.isAutoQuery();
		// 按昵称建立字段配置的索引
		fieldDisplayInMap = new HashMap<String, StatFieldDisplayConfig>();
		// A null list from the config leaves the index empty instead of failing in the loop.
		if (fieldDisplay != null) {
			// Iterates through the getter, which returns the same list that was just null-checked.
			for (StatFieldDisplayConfig fieldConfig : this.getFieldDisplay()) {
				// HashMap.put replaces earlier entries, so if two configs share the nickname
				// "amount" only the later one in list order stays in the index. A null nickname is
				// kept under the null key.
				fieldDisplayInMap.put(fieldConfig.getNickName(), fieldConfig);
			}
		}
	}

	/**
	 * Same lookup as the ordinary list: exact, case-sensitive names such as "Query" or
	 * "RowOperator" return the matching field, which may be null. Any other name, including null,
	 * goes to BasePageData.
	 */
	@Override
	public FreeMarkerOutputData getSubTemplate(String name) {
		if ("Query".equals(name)) {
			return query;
		} else if ("TabSheet".equals(name)) {
			return tabSheet;
		} else if ("ListWidth".equals(name)) {
			return listWidth;
		} else if ("ListHeader".equals(name)) {
			return listHeader;
		} else if ("RowDisplay".equals(name)) {
			return rowDisplay;
		} else if ("RowOperator".equals(name)) {
			return rowOperator;
		} else {
			return super.getSubTemplate(name);
		}
	}

	public final TableDisplayType getDisplay() {
		return display;
	}

	public final void setDisplay(TableDisplayType display) {
		this.display = display;
	}

	public final boolean isShowPage() {
		return showPage;
	}

	public final void setShowPage(boolean showPage) {
		this.showPage = showPage;
	}

	public final boolean isShowListHeader() {
		return showListHeader;
	}

	public final void setShowListHeader(boolean showListHeader) {
		this.showListHeader = showListHeader;
	}

	public final String getNoDataCaption() {
		return noDataCaption;
	}

	public final void setNoDataCaption(String noDataCaption) {
		this.noDataCaption = noDataCaption;
	}

	public final OperatorPosition getOperatorPosition() {
		return operatorPosition;
	}

	public final void setOperatorPosition(OperatorPosition operatorPosition) {
		this.operatorPosition = operatorPosition;
	}

	public final String getOperationCaption() {
		return operationCaption;
	}

	public final void setOperationCaption(String operationCaption) {
		this.operationCaption = operationCaption;
	}

	public final int getOperatorWidth() {
		return operatorWidth;
	}

	public final void setOperatorWidth(int operatorWidth) {
		this.operatorWidth = operatorWidth;
	}

	public final TabDisplayType getTabDisplayType() {
		return tabDisplayType;
	}

	public final void setTabDisplayType(TabDisplayType tabDisplayType) {
		this.tabDisplayType = tabDisplayType;
	}

	public final SearchDataMethod getSearchCheckBox() {
		return searchCheckBox;
	}

	public final void setSearchCheckBox(SearchDataMethod searchCheckBox) {
		this.searchCheckBox = searchCheckBox;
	}

	public final boolean isShowTitle() {
		return showTitle;
	}

	public final void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public final boolean isShowHintInHead() {
		return showHintInHead;
	}

	public final void setShowHintInHead(boolean showHintInHead) {
		this.showHintInHead = showHintInHead;
	}

	public final FreeMarkerOutputData getQuery() {
		return query;
	}

	public final void setQuery(FreeMarkerOutputData query) {
		this.query = query;
	}

	public final FreeMarkerOutputData getTabSheet() {
		return tabSheet;
	}

	public final void setTabSheet(FreeMarkerOutputData tabSheet) {
		this.tabSheet = tabSheet;
	}

	public final FreeMarkerOutputData getListWidth() {
		return listWidth;
	}

	public final void setListWidth(FreeMarkerOutputData listWidth) {
		this.listWidth = listWidth;
	}

	public final FreeMarkerOutputData getListHeader() {
		return listHeader;
	}

	public final void setListHeader(FreeMarkerOutputData listHeader) {
		this.listHeader = listHeader;
	}

	public final FreeMarkerOutputData getRowDisplay() {
		return rowDisplay;
	}

	public final void setRowDisplay(FreeMarkerOutputData rowDisplay) {
		this.rowDisplay = rowDisplay;
	}

	public final FreeMarkerOutputData getRowOperator() {
		return rowOperator;
	}

	public final void setRowOperator(FreeMarkerOutputData rowOperator) {
		this.rowOperator = rowOperator;
	}

	public final RowOperatorStyle getRowOperatorStyle() {
		return rowOperatorStyle;
	}

	public final String getTitleFormat() {
		return titleFormat;
	}

	public final void setTitleFormat(String titleFormat) {
		this.titleFormat = titleFormat;
	}

	public final boolean isShowMultiDelete() {
		return showMultiDelete;
	}

	public final void setShowMultiDelete(boolean showMultiDelete) {
		this.showMultiDelete = showMultiDelete;
	}

	public final String getSubTotalCaption() {
		return subTotalCaption;
	}

	public final void setSubTotalCaption(String subTotalCaption) {
		this.subTotalCaption = subTotalCaption;
	}

	public final TotalPostion getSubTotalPosition() {
		return subTotalPosition;
	}

	public final void setSubTotalPosition(TotalPostion subTotalPosition) {
		this.subTotalPosition = subTotalPosition;
	}

	public final String getTotalCaption() {
		return totalCaption;
	}

	public final void setTotalCaption(String totalCaption) {
		this.totalCaption = totalCaption;
	}

	public final TotalPostion getTotalPosition() {
		return totalPosition;
	}

	public final void setTotalPosition(TotalPostion totalPosition) {
		this.totalPosition = totalPosition;
	}

	public final ArrayList<StatFieldDisplayConfig> getFieldDisplay() {
		return fieldDisplay;
	}

	/**
	 * Replaces only the list. The nickname index built in the constructor is not rebuilt, so
	 * getFieldDisplayInMap keeps answering from the earlier list.
	 */
	public final void setFieldDisplay(ArrayList<StatFieldDisplayConfig> fieldDisplay) {
		this.fieldDisplay = fieldDisplay;
	}

	/**
	 * Returns the index object held by this instance, so entries a caller adds or removes are seen
	 * by every later reader.
	 */
	public final HashMap<String, StatFieldDisplayConfig> getFieldDisplayInMap() {
		return fieldDisplayInMap;
	}

	public final boolean isAutoQuery() {
		return autoQuery;
	}

	public final void setAutoQuery(boolean autoQuery) {
		this.autoQuery = autoQuery;
	}

}
