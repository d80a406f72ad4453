/*
 * Maps a module's configuration element onto fields. These are a title and five pluggable
 * creators, for metadata, source, post object, page maker and redirector. There is also a log
 * section and page settings, given either once for all pages or as a list keyed by page style. The
 * order values fix the sequence of the child elements. ModuleXml reads these getters to build each
 * part of a request, and isSupportLogon picks the page settings that fit the request's style.
 */
package com.valrerio.creater.data;

import com.valrerio.core.data.MultiLanguageText;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.log.LogConfigItem;
import com.valrerio.creater.metadata.IMetaData;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.IPostObjectCreator;
import com.valrerio.creater.sys.IRedirector;
import com.valrerio.creater.sys.ISource;

import java.util.ArrayList;

/**
 * 执行配置项的信息
 */
public class ModuleConfigItem {
	/**
	 * 是否显示数据源内容
	 */
	@SimpleAttribute(defaultValue = "true")
	private boolean showSource;

	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 10)
	private MultiLanguageText title;

	/**
	 * Each creator is built by the plug-in factory named in its annotation. When the getter
	 * returns null, ModuleXml falls back to application defaults for the post object, page maker
	 * and redirector, and returns no metadata.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(order = 20, factoryName = "_datanew_xml_metadata")
	private IConfigCreator<IMetaData> metaData;

	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(order = 30, factoryName = "__dn_xml_source_factory")
	private IConfigCreator<ISource> source;

	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(order = 40, factoryName = "__post_object_factory")
	private IConfigCreator<IPostObjectCreator> postObjectCreator;

	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(order = 50, factoryName = "__xml_page_maker_factory")
	private IConfigCreator<IPageMaker> pageMaker;

	@TagElement(namespaceType = NamespaceType.DataNew)
	@DynamicElement(order = 60, factoryName = "__redirector_factory")
	private IConfigCreator<IRedirector> redirector;

	@ObjectElement(namespaceType = NamespaceType.DataNew)
    private LogConfigItem log;

	@ObjectElement(namespaceType = NamespaceType.DataNew, order = 90)
	private BaseWebPageConfigItem webPage;

	/**
	 * Each WebPage child becomes one WebPageConfigItem, and each one carries its own style.
	 */
	@TagElement(namespaceType = NamespaceType.DataNew)
    @ObjectElement(objectType = WebPageConfigItem.class, isMultiple = true, localName = "WebPage", order = 100)
	private ArrayList<WebPageConfigItem> webPages;

	public final boolean isShowSource() {
		return showSource;
	}

	public final MultiLanguageText getTitleObj() {
		return title;
	}

	public final IConfigCreator<IMetaData> getMetaData() {
		return metaData;
	}

	public final IConfigCreator<ISource> getSource() {
		return source;
	}

	public final IConfigCreator<IPostObjectCreator> getPostObjectCreator() {
		return postObjectCreator;
	}

	public final IConfigCreator<IPageMaker> getPageMaker() {
		return pageMaker;
	}

	public final IConfigCreator<IRedirector> getRedirector() {
		return redirector;
	}

	public final BaseWebPageConfigItem getWebPage() {
		return this.webPage;
	}

	public final ArrayList<WebPageConfigItem> getWebPages() {
		return webPages;
	}

	public final LogConfigItem getLog() {
	    return log;
    }

	/**
	 * A single webPage always wins over the list. Otherwise the first list entry whose style
	 * equals the request's style is taken. The result is null when neither is configured or no
	 * style matches. Example: with entries for styles A and B and a request of style B, the B
	 * entry is returned.
	 */
	private BaseWebPageConfigItem getFitableConfig(IPageData data) {
		if (this.webPage != null) {
			return this.webPage;
		}

		if (this.webPages != null) {
			WebPageConfigItem res = null;
			for (WebPageConfigItem item : this.webPages) {
				if (MetaDataUtil.equals(item.getStyle(), data.getStyle())) {
					res = item;
					break;
				}
			}
			return res;
		} else {
			return null;
		}
	}

	/**
	 * Never returns null; a missing title becomes the empty string.
	 */
	public final String getTitle() {
		return this.title == null ? "" : title.toString();
	}

	/**
	 * Log-on stays supported when no page settings fit, which matches the default of the
	 * supportLogOn attribute.
	 */
	public boolean isSupportLogon(IPageData data) {
		BaseWebPageConfigItem config = this.getFitableConfig(data);
		if (config == null)
			return true;
		else
			return config.isSupportLogOn();
	}
}
