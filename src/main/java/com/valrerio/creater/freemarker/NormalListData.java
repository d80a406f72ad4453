/*
 * Holds the settings a FreeMarker page generator reads to build an ordinary data table page, on
 * top of what BasePageData carries. An instance is filled either with built-in defaults or by
 * copying every value from a NormalListDataConfig, and callers can then adjust values through the
 * accessors. Fields marked with SimpleAttribute or ObjectElement are the ones the
 * annotation-driven attribute handling sees. The six FreeMarkerOutputData fields are sub-templates
 * that getSubTemplate hands out by name. Both constructors leave rowOperatorStyle non-null, and
 * the class offers no setter for it.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.NormalListDataConfig;

/**
 * 功能：产生普通表格的数据
 */
public class NormalListData extends BasePageData {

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
	 * Fills the defaults: title, list header, paging and multi-delete are shown, the operator
	 * column sits on the left, searching uses Like, and titleFormat keeps one %s placeholder.
	 * display, tabDisplayType and every sub-template stay null and showHintInHead stays false, so
	 * getSubTemplate returns null for the six sub-template names until setters supply them.
	 */
	public NormalListData() {
		showTitle = true;
		showListHeader = true;
		showPage = true;
		operatorPosition = OperatorPosition.Left;
		noDataCaption = "无数据";
		operationCaption = "操作";
		// Same constant the statistics list uses, so both default to one operator column width.
		operatorWidth = FreeMarkerDataConst.NORMAL_LIST_OPERATOR_WIDTH;
		searchCheckBox = SearchDataMethod.Like;
		rowOperatorStyle = RowOperatorStyle.createDefault();
		titleFormat = "浏览%s";
		showMultiDelete = true;
	}

	/**
	 * Copies each value straight from the config and applies no defaults, so a null caption or
	 * enum in the config stays null here. A null config fails with NullPointerException on the
	 * first call. The row operator style is the one value given a fallback.
	 */
	public NormalListData(NormalListDataConfig config) {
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
		// A missing style falls back to createDefault, which fixes the Insert and Update
		// operations outside the menu, so templates always get a style object.
		if (rowOperatorStyle == null) {
			rowOperatorStyle = RowOperatorStyle.createDefault();
		}
		showHintInHead = config.isShowHintInHead();
		query = config.getQuery();
		tabSheet = config.getTabSheet();
		listWidth = config.getListWidth();
		listHeader = config.getListHeader();
		titleFormat = config.getTitelFormat();
		showMultiDelete = config.isShowMultiDelete();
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

	/**
	 * Resolves a sub-template by exact, case-sensitive name: "RowDisplay" returns rowDisplay,
	 * while "rowDisplay" or a null name matches none of the six and goes to BasePageData. Putting
	 * the literal on the left of equals keeps a null name from throwing here.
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
			// Names not listed above, such as ones the base page data defines, are resolved by the
			// superclass.
			return super.getSubTemplate(name);
		}
	}

}
