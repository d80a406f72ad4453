/*
 * Default captions, format strings and layout numbers that the page data classes, such as
 * MobileEditData and NormalDetailData, use when no configuration supplies them.
 */
package com.valrerio.creater.freemarker;

public class FreeMarkerDataConst {

	public static final String NO_DATA_CAPTION = "无数据"; //$NON-NLS-1$

	public static final String GET_MORE_BUTTON_CAPTION = "点击获取更多"; //$NON-NLS-1$

	public static final String OPERATION_CAPTION = "操作"; //$NON-NLS-1$

	/**
	 * Format strings take one %s argument through String.format, so TITLE_FORMAT with "Order"
	 * yields "浏览Order".
	 */
	public static final String TITLE_FORMAT = "浏览%s"; //$NON-NLS-1$

	// 通用
	public static final int NORMAL_DIALOG_HEIGHT = 400;

	public static final int NORMAL_LIST_PAGE_COUNT = 10;
	public static final int NORMAL_LIST_OPERATOR_WIDTH = 100;

	public static final int MOBILE_LIST_PAGE_COUNT = 3;
	public static final String MOBILE_LISST_DIRECTION = "Foot"; //$NON-NLS-1$

	// 普通端
	public static final int CAPTION_COLUMN = 2;
	public static final int CONTROL_COLUMN = 10;
	/**
	 * Equals 12 (2 + 10); the detail pair below, 3 + 9, adds up to the same 12.
	 */
	public static final int TOTAL_COLUMN = CAPTION_COLUMN + CONTROL_COLUMN;

	// 编辑

	public static final String SAVE_BUTTON_CAPTION = "保存"; //$NON-NLS-1$

	public static final String FORM_ACTION = "."; //$NON-NLS-1$

	public static final String INSERT_FORMAT = "新建%s"; //$NON-NLS-1$
	public static final String EDIT_FORMAT = "修改%s"; //$NON-NLS-1$

	public static final String NORMAL_CANCEL_CAPTION = "返回"; //$NON-NLS-1$

	public static final String DIALOG_CANCEL_CAPTION = "关闭"; //$NON-NLS-1$

	// 明细

	public static final int DETAIL_CAPTION_COLUMN = 3;
	public static final int DETAIL_CONTROL_COLUMN = 9;

	public static final String MAIN_PIC_NICKNAME = "PicId";
	public static final String PICTURE_TABLEID_NAME = "SmallPicId";

	/**
	 * Default titleFormat for MobileDetailData, and through it for NormalDetailData.
	 */
	public static final String DETAIL_FORMAT = "查看%s"; //$NON-NLS-1$

}
