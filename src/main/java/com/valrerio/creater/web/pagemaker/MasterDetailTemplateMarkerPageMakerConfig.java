/*
 * Supplies the page makers for master/detail tables on top of the single-table template config.
 * Detail and edit pages come from the "NormalMultiDetail" and "NormalMultiEdit" templates. A
 * custom page style equal to "DetailList" gets the shared detail-list page maker, and any other
 * custom style falls through to the parent config.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.freemarker.impl.WebTemplateMarkerUtil;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.freemarker.web.impl.OverrideItemConfig;
import com.valrerio.creater.freemarker.web.impl.SingleTemplateMarkerPageMakerConfig;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

@PageMakerConfig(description = "主从表新建，修改，删除等综合的PageMaker", namespaceType = NamespaceType.DataNew, author = "author1", createDate = "2017-06-07")
public class MasterDetailTemplateMarkerPageMakerConfig
		extends SingleTemplateMarkerPageMakerConfig {
	public MasterDetailTemplateMarkerPageMakerConfig() {
	}

	/**
	 * The detail page is rendered from the multi-table template, so the detail rows are shown
	 * alongside the master record.
	 */
	protected TemplateMarkerPageMaker createDetailPageMaker(
			OverrideItemConfig config, IPageData pageData) {
		return createTemplateMarkerPageMaker("NormalMultiDetail", config,
				pageData);
	}

	/**
	 * Editing uses the multi-table edit template for the same reason, so master and detail rows
	 * are edited together.
	 */
	protected TemplateMarkerPageMaker createEditPageMaker(
			OverrideItemConfig config, IPageData pageData) {
		return createTemplateMarkerPageMaker("NormalMultiEdit", config,
				pageData);
	}

	@Override
	protected IPageMaker createCustomPageMaker(OverrideItemConfig config,
			IPageData pageData, PageStyleClass style) {
		// This needs an exact match with the parsed "DetailList" style; any other style name, even
		// one with that prefix, goes to the parent.
		if (style.equals(PageStyleClass.fromString("DetailList"))) {
			return WebTemplateMarkerUtil
					.createDetailListPageMaker(config, pageData);
		}
		return super.createCustomPageMaker(config, pageData, style);
	}
}
