/*
 * Page data for an edit form. It adds a save-button caption, form action, insert and edit title
 * formats, and a Buttons section to BasePageData. The no-argument constructor fills these from
 * FreeMarkerDataConst, while the config constructor copies them from a MobileEditDataConfig, so a
 * null value there stays null.
 */
package com.valrerio.creater.freemarker;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.freemarker.impl.MobileEditDataConfig;

public class MobileEditData extends BasePageData {

	@SimpleAttribute
	protected String saveButtonCaption;

	@SimpleAttribute
	protected String formAction;

	@SimpleAttribute
	protected String insertFormat;

	@SimpleAttribute
	protected String editFormat;

	/**
	 * Served by getSubTemplate under "Buttons"; the no-argument constructor sets no default for
	 * it.
	 */
	protected FreeMarkerOutputData buttons;

	public MobileEditData() {
		this.saveButtonCaption = FreeMarkerDataConst.SAVE_BUTTON_CAPTION;
		this.formAction = FreeMarkerDataConst.FORM_ACTION;
		// insertFormat and editFormat each take one %s, so EDIT_FORMAT with "Order" gives
		// "修改Order".
		this.insertFormat = FreeMarkerDataConst.INSERT_FORMAT;
		this.editFormat = FreeMarkerDataConst.EDIT_FORMAT;
	}

	public MobileEditData(MobileEditDataConfig config) {
		this.saveButtonCaption = config.getSaveButtonCaption();
		this.formAction = config.getFormAction();
		this.insertFormat = config.getInsertFormat();
		this.editFormat = config.getEditFormat();
		this.buttons = config.getButtons();
	}

	@Override
	public FreeMarkerOutputData getSubTemplate(String name) {
		// Checked before the base names, so "Buttons" never reaches BasePageData; every other name
		// falls through.
		if ("Buttons".equals(name)) { //$NON-NLS-1$
			return buttons;
		}
		return super.getSubTemplate(name);
	}

	public final String getSaveButtonCaption() {
		return saveButtonCaption;
	}

	public final void setSaveButtonCaption(String saveButtonCaption) {
		this.saveButtonCaption = saveButtonCaption;
	}

	public final String getFormAction() {
		return formAction;
	}

	public final void setFormAction(String formAction) {
		this.formAction = formAction;
	}

	public final String getInsertFormat() {
		return insertFormat;
	}

	public final void setInsertFormat(String insertFormat) {
		this.insertFormat = insertFormat;
	}

	public final String getEditFormat() {
		return editFormat;
	}

	public final void setEditFormat(String editFormat) {
		this.editFormat = editFormat;
	}

	public final FreeMarkerOutputData getButtons() {
		return buttons;
	}

	public final void setButtons(FreeMarkerOutputData buttons) {
		this.buttons = buttons;
	}
}
