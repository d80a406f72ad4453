package com.valrerio.creater.sys;

import com.valrerio.creater.metadata.IPageStyle;

/**
 * Url解析出的页面资源信息：&lt;ModuleCreator&gt;/&lt;PageStyle&gt;/!&lt;Source&gt;
 */
public final class PageSourceInfo {
	private final String moduleCreator;
	/**
	 * The only mutable field, so the style can be replaced after the Url is parsed.
	 */
	private IPageStyle style;
	private final String source;
	private final boolean isContent;

	public PageSourceInfo(String moduleCreator, IPageStyle style, String source, boolean isContent) {
		this.moduleCreator = moduleCreator;
		this.style = style;
		this.source = source;
		this.isContent = isContent;
	}

	public String getModuleCreator() {
		return moduleCreator;
	}

	public IPageStyle getStyle() {
		return style;
	}

	public void setStyle(IPageStyle style) {
		this.style = style;
	}

	public String getSource() {
		return source;
	}

	/**
	 * Url中跟在PageStyle后面的部分，即"/!"加上Source
	 */
	public String getCcSource() {
		// Example: source "List" gives "/!List". A null source gives "/!null".
		return "/!" + source;
	}

	public boolean isContent() {
		return isContent;
	}
}
