/*
 * Holds a snapshot of one page for XML output. It keeps URL info built from the return URL, self
 * URL and raw query text, a PageInfo built from the page data and session global, and a copy of
 * every query parameter. addToStringBuilder serializes the object through ObjectUtil.writeXml, and
 * the field annotations mark the XML element names.
 */
package com.valrerio.creater.web;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.Dictionary;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.SessionGlobal;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 页面信息
 */
public final class WebPageInfo {
	/**
	 * Serialized under the element name URL.
	 */
	@ObjectElement(localName = "URL")
    private UrlInfo url;

	@ObjectElement()
    private PageInfo info;

	/**
	 * The dictionary annotation serializes this map as keyed entries.
	 */
	@Dictionary
	private HashMap<String, String> queryString;

	/**
	 * 页面信息
	 *
	 * @param pageData 页面数据
	 * @param sessionGbl 全局SessionGlobal信息
	 * @param retUrl 源Url
	 * @param selfUrl 当前url
	 */
	public WebPageInfo(IPageData pageData, SessionGlobal sessionGbl, String retUrl, String selfUrl) {
        this.url = new UrlInfo(retUrl, selfUrl, pageData.getQueryStringText());
        this.info = new PageInfo(pageData, sessionGbl);
		this.queryString = new HashMap<String, String>();
		// Each key is copied with its applied value at construction, so later changes to the
		// page's query string are not reflected. The map holds one value per key.
		Iterator<String> keys = pageData.getQueryString().getKeys().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			this.queryString.put(key, pageData.getQueryString().apply(key));
		}
	}

	public final UrlInfo getUrl() {
		return this.url;
	}

	public final PageInfo getInfo() {
		return this.info;
	}

	public final HashMap<String, String> getQueryString() {
		return this.queryString;
	}

    public void addToStringBuilder(StringBuilder sb) {
        // The whole object is serialized as XML and appended; nothing already in the builder is
        // changed.
        sb.append(ObjectUtil.writeXml(this));
    }
}
