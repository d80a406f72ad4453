/*
 * Holds the options for tree pages: the new-root and up/down buttons, title display, node moving,
 * whole-row use, whether new roots open in a dialog, and the dialog height. Unlike the list, edit
 * and detail configs, it implements IConfigCreator directly. createObject only constructs a
 * NormalTreeData around this config and never calls setFreeMarkerField. The constructor presets
 * three flags so that an instance made with new already matches their declared true defaults.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.NormalTreeData;
import com.valrerio.creater.freemarker.annotation.FreeMarkerDataConfig;

@FreeMarkerDataConfig(namespaceType = NamespaceType.DataNew, createDate = "2017-05-26", author = "dev-c",
		description = "匹配NormalTree和NormalObjectTree模板使用的数据")
public class NormalTreeDataConfig implements IConfigCreator<Object> {

	@SimpleAttribute
	private boolean showNewRootButton;

	@SimpleAttribute(defaultValue = "true")
	private boolean showUpDownButton;

	@SimpleAttribute(defaultValue = "true")
	private boolean showTitle;

	@SimpleAttribute
	private boolean canMoveNode;

	@SimpleAttribute
	private boolean useWholeRow;

	/**
	 * The field name itself starts with is, so its accessors are isNewRootDialog and
	 * setNewRootDialog.
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean isNewRootDialog;

	/**
	 * The declared default is 400, but the constructor does not set this field, so it holds 0 on
	 * an instance made with new until setDialogHeight is called.
	 */
	@SimpleAttribute(defaultValue = "400")
	private int dialogHeight;

	/**
	 * Sets newRootDialog, showUpDownButton and showTitle to true, the same values their
	 * annotations declare. The other flags stay false and dialogHeight stays 0.
	 */
	public NormalTreeDataConfig() {
		this.setNewRootDialog(true);
		this.setShowUpDownButton(true);
		this.setShowTitle(true);
	}

	/**
	 * Returns a new NormalTreeData built from this config on every call. No further field setup
	 * runs, and the args are ignored.
	 */
	@Override
	public Object createObject(Object... args) {
		return new NormalTreeData(this);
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

	public final boolean isShowTitle() {
		return showTitle;
	}

	public final void setShowTitle(boolean showTitle) {
		this.showTitle = showTitle;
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

	public final boolean isNewRootDialog() {
		return isNewRootDialog;
	}

	public final void setNewRootDialog(boolean isNewRootDialog) {
		this.isNewRootDialog = isNewRootDialog;
	}

	public final int getDialogHeight() {
		return dialogHeight;
	}

	public final void setDialogHeight(int dialogHeight) {
		this.dialogHeight = dialogHeight;
	}

}
