/*
 * Defines a page operator and provides five shared presets: insert, update and delete, with a
 * dialog variant for insert and for update. The constructor requires a non-empty id and a non-null
 * position. info and useKey stay mutable, and because the presets are static instances, calling
 * setInfo or setUseKey on one changes it for every place that uses it.
 */
package com.valrerio.creater.right;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.JuelConfigItem;

/**
 * 操作符的定义：编号、标题、位置、附加信息(Dialog、AjaxUrl、JS、_blank等)、确认信息、图标和链接(Web表达式)
 */
public class OperatorConfig {
	private static final String CONFIRM_DELETE = "确定删除吗？";

	/**
	 * 新建
	 */
	public static final OperatorConfig InsertOperator = new OperatorConfig("Insert", "新建", OperatorPosition.Global, "",
			null, "icon-plus", null);
	/**
	 * 弹出框新建
	 */
	public static final OperatorConfig InsertDialogOperator = new OperatorConfig("Insert", "新建", OperatorPosition.Global,
			"Dialog", null, "icon-plus", null);
	/**
	 * 修改
	 */
	public static final OperatorConfig UpdateOperator = new OperatorConfig("Update", "修改", OperatorPosition.Row, "", null,
			"icon-edit", null);
	/**
	 * 弹出框修改
	 */
	public static final OperatorConfig UpdateDialogOperator = new OperatorConfig("Update", "修改", OperatorPosition.Row,
			"Dialog", null, "icon-edit", null);
	/**
	 * 删除
	 */
	public static final OperatorConfig DeleteOperator = new OperatorConfig("Delete", "删除", OperatorPosition.Row,
			"AjaxUrl", CONFIRM_DELETE, "icon-remove", null);

	private final String id;
	private final String caption;
	private final OperatorPosition position;
	private String info;
	private final String confirmData;
	private final String iconClass;
	private final JuelConfigItem content;
	/**
	 * Starts false and changes only through setUseKey.
	 */
	private boolean useKey;

	/**
	 * @param id 编号，与操作权限给出的编号对应
	 * @param caption 标题
	 * @param position 位置
	 * @param info 附加信息
	 * @param confirmData 执行前的确认信息，可以为null
	 * @param iconClass 图标的class
	 * @param content 链接，为null时链接到与编号同名的页面(如~/模块/update源)
	 */
	public OperatorConfig(String id, String caption, OperatorPosition position, String info, String confirmData,
			String iconClass, JuelConfigItem content) {
		// Operator's default link is built from the first comma-separated part of this id, so the
		// id must be non-empty.
		DataNewDebug.assertArgumentNullOrEmpty(id, "id", null);
		DataNewDebug.assertArgumentNull(position, "position", null);
		this.id = id;
		this.caption = caption;
		this.position = position;
		this.info = info;
		this.confirmData = confirmData;
		this.iconClass = iconClass;
		this.content = content;
	}

	public final String getId() {
		return id;
	}

	public final String getCaption() {
		return caption;
	}

	public final OperatorPosition getPosition() {
		return position;
	}

	public final String getInfo() {
		return info;
	}

	public final void setInfo(String info) {
		this.info = info;
	}

	public final String getConfirmData() {
		return confirmData;
	}

	public final String getIconClass() {
		return iconClass;
	}

	public final JuelConfigItem getContent() {
		return content;
	}

	/**
	 * 全局的操作的链接是否也带上当前记录的主键(记录上的操作总是带上)
	 */
	public final boolean isUseKey() {
		return useKey;
	}

	public final void setUseKey(boolean useKey) {
		this.useKey = useKey;
	}

	@Override
	public String toString() {
		return String.format("操作符%s(%s)", id, caption);
	}
}
