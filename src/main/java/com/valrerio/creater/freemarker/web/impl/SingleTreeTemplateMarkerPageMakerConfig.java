/*
 * Single-table tree page maker config that overrides two factory hooks of its base class. Saving
 * builds a TreePostPageMaker that answers in Json. Edit pages have their override config completed
 * with defaults before the base class builds the template maker.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.ContentDataType;
import com.valrerio.creater.web.pagemaker.TreePostPageMaker;
import com.valrerio.creater.web.pagemaker.config.CustomUrlConfig;

/**
 * 树结构Config
 */
@PageMakerConfig(description = "单表新建，修改，删除等综合的TreeRazorPageMaker，新建修改等操作为普通界面",
        namespaceType = NamespaceType.DataNew, author = "dev3", createDate = "2017-05-26")
public class SingleTreeTemplateMarkerPageMakerConfig extends BaseTreeTemplateMarkerPageMakerConfig {

    @Override
    protected IPageMaker createPostEditPageMaker(OverrideItemConfig config, PageStyle style) {
        // With no override config, the maker returns to the List page with no custom URL;
        // otherwise both values come from the config.
        PageStyle destUrl = PageStyle.List;
        CustomUrlConfig cusUrl = null;
        if (config != null) {
            destUrl = config.getDestUrl();
            cusUrl = config.getCustomUrl();
        }
        return new TreePostPageMaker(ContentDataType.Json, destUrl, cusUrl);
    }

    @Override
    protected TemplateMarkerPageMaker createEditPageMaker(OverrideItemConfig config, IPageData pageData) {
        // The returned config replaces the argument, so the base class receives the version with
        // defaults applied.
        config = MasterDetailTreePageMakerConfig.setDefaultConfig(config, pageData);
        return super.createEditPageMaker(config, pageData);
    }
}
