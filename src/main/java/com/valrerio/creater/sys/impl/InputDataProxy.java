package com.valrerio.creater.sys.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.metadata.IPageStyle;
import com.valrerio.creater.sys.ICallerInfo;
import com.valrerio.creater.sys.IInputData;
import com.valrerio.creater.sys.IQueryString;
import com.valrerio.creater.sys.PageSourceInfo;

/**
 * 换用另一个页面样式的输入数据，其余的都取自原输入
 */
public final class InputDataProxy implements IInputData {
	/**
	 * Every member except getStyle is forwarded to this input unchanged, so the proxy follows any
	 * later changes in the source.
	 */
	private final IInputData source;
	private final IPageStyle style;

	/**
	 * Both arguments go through assertArgumentNull before being stored; neither field is
	 * reassigned afterwards.
	 */
	public InputDataProxy(IInputData source, IPageStyle style) {
		DataNewDebug.assertArgumentNull(source, "source", null);
		DataNewDebug.assertArgumentNull(style, "style", null);
		this.source = source;
		this.style = style;
	}

	@Override
	public IPageStyle getStyle() {
		return style;
	}

	@Override
	public boolean isPost() {
		return source.isPost();
	}

	@Override
	public Object getPostObject() {
		return source.getPostObject();
	}

	@Override
	public ICallerInfo getCallerInfo() {
		return source.getCallerInfo();
	}

	@Override
	public String getQueryStringText() {
		return source.getQueryStringText();
	}

	@Override
	public PageSourceInfo getSourceInfo() {
		return source.getSourceInfo();
	}

	@Override
	public IQueryString getQueryString() {
		return source.getQueryString();
	}
}
