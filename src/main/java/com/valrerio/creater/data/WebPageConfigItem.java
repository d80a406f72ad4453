/*
 * Adds a page style attribute to the page flags, so ModuleConfigItem can pick the settings whose
 * style matches the request.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.metadata.PageStyleClass;

public class WebPageConfigItem extends BaseWebPageConfigItem {
	@SimpleAttribute
	private PageStyleClass style;

	protected final PageStyleClass getStyle() {
        return style;
    }
}
