/*
 * Keeps insert, update, delete and list pages on single-table templates but switches the detail
 * page to the multi-table "NormalMultiDetail" template. Custom styles beginning with "DetailList"
 * get the shared detail-list page maker, and all others are left to the parent config.
 */
package com.valrerio.creater.web.pagemaker;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.freemarker.impl.WebTemplateMarkerUtil;
import com.valrerio.creater.freemarker.web.impl.OverrideItemConfig;
import com.valrerio.creater.freemarker.web.impl.SingleTemplateMarkerPageMakerConfig;
import com.valrerio.creater.metadata.MetaDataUtil;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

/**
 * 表操作类。新建，修改，删除，列表为单表模式。Detail为多表模式的PageMaker
 * 
 */
@PageMakerConfig(description = "表新建，修改，删除，列表为单表模式。Detail为多表模式的PageMaker", author = "author1", namespaceType = NamespaceType.DataNew, createDate = "2017-06-07")
public class SingleDetailListTemplateMarkerPageMakerConfig
		extends SingleTemplateMarkerPageMakerConfig {
	public SingleDetailListTemplateMarkerPageMakerConfig() {
		// The detail template is set once at construction, so every detail page this config makes
		// uses the multi-table layout.
		setDetailTemplateName("NormalMultiDetail");
	}

	@Override
	protected IPageMaker createCustomPageMaker(OverrideItemConfig config,
			IPageData pageData, PageStyleClass style) {
		// This is a prefix test, not an equality check, so any style named with the "DetailList"
		// prefix is routed here.
		if (MetaDataUtil.startsWith(style, "DetailList")) {
			return WebTemplateMarkerUtil.createDetailListPageMaker(config,
					pageData);
		}
		return super.createCustomPageMaker(config, pageData, style);
	}

}
