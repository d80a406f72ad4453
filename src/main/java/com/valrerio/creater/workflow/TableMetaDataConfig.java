/*
 * Adds an action page style, read as a simple XML attribute, to single-table detail metadata.
 * WorkflowMetaData wraps its input with this style for each table.
 */
package com.valrerio.creater.workflow;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.impl.DetailSingleMetaDataConfig;

public final class TableMetaDataConfig extends DetailSingleMetaDataConfig {
	public TableMetaDataConfig() {
	}

	@SimpleAttribute
	protected PageStyle action;

	protected final void setAction(PageStyle value) {
		this.action = value;
	}

	public final PageStyle getAction() {
		return this.action;
	}
}
