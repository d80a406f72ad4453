/*
 * Pairs a page-data source with a page style. Each data accessor forwards unchanged to the source,
 * and only getStyle returns the proxy's own style. Both are required at construction and fixed for
 * the proxy's life.
 */
package com.valrerio.creater.sys;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.metadata.IPageStyle;

public final class PageDataProxy implements IPageData {
    private final IPageStyle style;

    private final IPageData source;

    public PageDataProxy(IPageData source, IPageStyle style) {
        DataNewDebug.assertArgumentNull(source, "source", null);
        DataNewDebug.assertArgumentNull(style, "style", null);
        this.source = source;
        this.style = style;
    }

    public final String getTitle() {
        return source.getTitle();
    }

    public final String getPageUrl() {
        return source.getPageUrl();
    }

    /**
     * Lets callers attach a style to existing page data without changing the source object.
     */
    public final IPageStyle getStyle() {
        return style;
    }

    public final boolean isPost() {
        return source.isPost();
    }

    public final Object getPostObject() {
        return source.getPostObject();
    }

    public final ICallerInfo getCallerInfo() {
        return source.getCallerInfo();
    }

    public final String getQueryStringText() {
        return source.getQueryStringText();
    }

    public final PageSourceInfo getSourceInfo() {
        return source.getSourceInfo();
    }

    @Override
    public IQueryString getQueryString() {
        return source.getQueryString();
    }

    public ClientType getClientType() {
        return source.getClientType();
    }
}
