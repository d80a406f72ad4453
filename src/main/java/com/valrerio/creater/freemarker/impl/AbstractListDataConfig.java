/*
 * Adds list-table settings to the page data config: subclasses must accept a table display type, a
 * show-title flag and a flag for showing hints in the table head.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.creater.freemarker.TableDisplayType;

public abstract class AbstractListDataConfig extends BasePageDataConfig{
	
	public abstract void setDisplay(TableDisplayType display);

	public abstract void setShowTitle(boolean showTitle);

	public abstract void setShowHintInHead(boolean showHintInHead);
	
}
