/*
 * Builds the page maker for one request from XML-bound configuration. createObject takes the
 * IPageData out of its arguments, turns its style into a PageStyleClass, looks up an optional
 * per-style override in items and dispatches on the style. Non-posted insert or update and detail
 * pages get a TemplateMarkerPageMaker over the edit or detail template name, while posted edits
 * and list pages are left to subclasses. Delete always gets a PostPageMaker, and custom styles
 * fail unless a subclass overrides createCustomPageMaker. The protected setters change which
 * template names later edit, detail and list builds use.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.PostPageMaker;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

/**
 * 基于FreeMarker的PageMaker的配置.
 */
public abstract class BaseCompositeTemplateMarkerPageMakerConfig implements IConfigCreator<IPageMaker> {

	/**
	 * Default template names; the edit and detail factories read these fields at call time, so a
	 * setter call changes every later page built.
	 */
	private String editTemplateName = "NormalEdit";
	private String detailTemplateName = "NormalDetail";
	private String listTemplateName = "NormalList";

	/**
	 * Overrides from repeated Item elements; getConfig looks them up by the style's string form.
	 */
	@ObjectElement(namespaceType = NamespaceType.DataNew,
			isMultiple = true,
			localName = "Item",
			objectType = OverrideItemConfig.class)
	protected RegNameList<OverrideItemConfig> items;

	protected BaseCompositeTemplateMarkerPageMakerConfig() {
	}

	@Override
	public IPageMaker createObject(Object... args) {
		IPageData pageData = ObjectUtil.confirmQueryObject(
				this,
				IPageData.class,
				args);

		PageStyleClass style = PageStyleClass.fromStyle(pageData.getStyle());
		// Null when no items are configured or none matches this style; createPostPageMaker
		// handles that case explicitly.
		OverrideItemConfig config = getConfig(style);

		switch (style.getStyle()) {
		// Insert and Update share one path: a posted form goes to the subclass's post handler with
		// the concrete style, otherwise the edit template is rendered.
		case Insert:
		case Update:
			if (pageData.isPost())
				return createPostEditPageMaker(config, style.getStyle());
			else
				return createEditPageMaker(config, pageData);
		case Delete:
			// Delete has no page of its own: it is a post with the Custom style and a ListRefresh
			// URL config as defaults, which a matching override item replaces.
			CustomUrlConfig defaultUrl = new CustomUrlConfig(false, false, "ListRefresh");
			return createPostPageMaker(PageStyle.Custom, defaultUrl, config);
		case Detail:
			return createDetailPageMaker(config, pageData);
		case List:
			return createListPageMaker(config, pageData);
		case Custom:
			return createCustomPageMaker(config, pageData, style);
		default:
			// Reached only for a style not listed above; the null return after the debug call lets
			// the method compile.
			DataNewDebug.throwImpossibleCode(this);
			return null;
		}
	}

	public final String getEditTemplateName() {
		return editTemplateName;
	}

	public final String getDetailTemplateName() {
		return detailTemplateName;
	}

	public final String getListTemplateName() {
		return listTemplateName;
	}

	/**
	 * Subclasses that serve custom styles must override this; the base version rejects every call.
	 */
	protected IPageMaker createCustomPageMaker(
			OverrideItemConfig config,
			IPageData pageData,
			PageStyleClass style) {
		throw new UnsupportedOperationException();
	}

	protected abstract IPageMaker createPostEditPageMaker(
			OverrideItemConfig config,
			PageStyle style);

	protected abstract IPageMaker createListPageMaker(
			OverrideItemConfig config,
			IPageData pageData);

	protected TemplateMarkerPageMaker createEditPageMaker(
			OverrideItemConfig config,
			IPageData pageData) {
		return createTemplateMarkerPageMaker(
				editTemplateName,
				config,
				pageData);
	}

	protected TemplateMarkerPageMaker createDetailPageMaker(
			OverrideItemConfig config,
			IPageData pageData) {
		return createTemplateMarkerPageMaker(
				detailTemplateName,
				config,
				pageData);
	}

	/**
	 * Wraps the template name and optional override in a TemplateMarkerPageMakerConfig, then pairs
	 * it with the page data; edit and detail pages differ only in the name passed.
	 */
	public final static TemplateMarkerPageMaker createTemplateMarkerPageMaker(
			String templateName,
			OverrideItemConfig config,
			IPageData pageData) {
		TemplateMarkerPageMakerConfig markerConfig =
				new TemplateMarkerPageMakerConfig(templateName, config);
		return new TemplateMarkerPageMaker(markerConfig, pageData);
	}

	/**
	 * Without an override, the result posts JSON with the given default style and URL. With one,
	 * its data type and destination URL are used instead, its custom URL replaces defaultUrl when
	 * set, and its alert message is copied as text.
	 */
	protected final static PostPageMaker createPostPageMaker(
			PageStyle defaultStyle,
			CustomUrlConfig defaultUrl,
			OverrideItemConfig config) {
		if (config == null) {
			return new PostPageMaker(ContentDataType.Json, defaultStyle, defaultUrl);
		}
		if (config.getCustomUrl() != null) {
			defaultUrl = config.getCustomUrl();
		}
		PostPageMaker result = new PostPageMaker(config.getDataType(), config.getDestUrl(), defaultUrl);
		if (config.getAlertMessage() != null) {
			result.setAlertMessage(config.getAlertMessage().toString());
		}
		return result;
	}

	/**
	 * Returns null when no Item elements were configured, so callers need not check items
	 * themselves.
	 */
	protected final OverrideItemConfig getConfig(PageStyleClass style) {
		if (items == null)
			return null;
		else
			return items.getItem(style.toString());
	}

	protected final void setEditTemplateName(String editTemplateName) {
		this.editTemplateName = editTemplateName;
	}

	protected final void setDetailTemplateName(String detailTemplateName) {
		this.detailTemplateName = detailTemplateName;
	}

	protected final void setListTemplateName(String listTemplateName) {
		this.listTemplateName = listTemplateName;
	}
}
