/*
 * Holds the display and editing options for a generated tree page: title, new-root button and
 * dialog, up/down buttons, node dragging and drop area, and a height. Values come from defaults or
 * are copied from a NormalTreeDataConfig through the setters. The class is Serializable, so
 * instances can be written out as a whole.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.NormalTreeDataConfig;

import java.io.Serializable;

public class NormalTreeData implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 2694037790478182327L;
	// 是否显示标题
	@SimpleAttribute(useOriginType = true)
	private boolean showTitle;

	// 是否显示添加根节点的按钮
	@SimpleAttribute(useOriginType = true)
	private boolean showNewRootButton;

	// 是否显示上下移动的按钮
	@SimpleAttribute(useOriginType = true)
	private boolean showUpDownButton;

	// 是否允许拖动节点
	@SimpleAttribute(useOriginType = true)
	private boolean canMoveNode;

	// 是否使用整行作为拖放位置
	@SimpleAttribute(useOriginType = true)
	private boolean useWholeRow;

	// 显示高度
	@SimpleAttribute(useOriginType = true)
	private int dialogHeight;

	// 显示为对话框
	@SimpleAttribute(useOriginType = true)
	private boolean isNewRootDialog;

	/**
	 * Turns on the up/down buttons, the title and the new-root dialog; every other flag stays
	 * false and dialogHeight stays 0.
	 */
	public NormalTreeData() {
		this.setShowUpDownButton(true);
		this.setShowTitle(true);
		this.setNewRootDialog(true);
	}

	/**
	 * Copies six flags from the config through the setters; dialogHeight is not among them and
	 * keeps 0 until setDialogHeight is called.
	 */
	public NormalTreeData(NormalTreeDataConfig config) {
		this.setShowUpDownButton(config.isShowUpDownButton());
		this.setShowNewRootButton(config.isShowNewRootButton());
		this.setCanMoveNode(config.isCanMoveNode());
		this.setUseWholeRow(config.isUseWholeRow());
		this.setShowTitle(config.isShowTitle());
		this.setNewRootDialog(config.isNewRootDialog());
	}

	public final boolean isShowTitle() {
		return showTitle;
	}

	public final void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
	}

	public final boolean isShowNewRootButton() {
		return showNewRootButton;
	}

	public final void setShowNewRootButton(boolean showNewRootButton) {
		this.showNewRootButton = showNewRootButton;
	}

	public final boolean isShowUpDownButton() {
		return showUpDownButton;
	}

	public final void setShowUpDownButton(boolean showUpDownButton) {
		this.showUpDownButton = showUpDownButton;
	}

	public final boolean isCanMoveNode() {
		return canMoveNode;
	}

	public final void setCanMoveNode(boolean canMoveNode) {
		this.canMoveNode = canMoveNode;
	}

	public final boolean isUseWholeRow() {
		return useWholeRow;
	}

	public final void setUseWholeRow(boolean useWholeRow) {
		this.useWholeRow = useWholeRow;
	}

	public final int getDialogHeight() {
		return dialogHeight;
	}

	public final void setDialogHeight(int dialogHeight) {
		this.dialogHeight = dialogHeight;
	}

	public final boolean isNewRootDialog() {
		return isNewRootDialog;
	}

	public final void setNewRootDialog(boolean isNewRootDialog) {
		this.isNewRootDialog = isNewRootDialog;
	}
}
