/*
 * Carries optional edit overrides for a field read from XML: readOnly and htmlClass as attributes,
 * and display as a dynamic element built through the display config factory. The boxed Boolean
 * lets readOnly stay null when it is not configured.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.IDisplay;

/**
 * 覆盖字段的编辑设置，null表示不覆盖
 */
public class OverrideEditConfig {
	@SimpleAttribute
	private Boolean readOnly;

	@SimpleAttribute
	private String htmlClass;

	@DynamicElement(factoryName = "__dn_xml_core_display_config_factory")
	private IConfigCreator<IDisplay> display;

	public final Boolean getReadOnly() {
		return readOnly;
	}

	public final String getHtmlClass() {
		return htmlClass;
	}

	public final IConfigCreator<IDisplay> getDisplay() {
		return display;
	}
}
