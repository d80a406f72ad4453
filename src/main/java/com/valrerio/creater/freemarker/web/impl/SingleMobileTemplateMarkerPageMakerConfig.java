/*
 * Configures a mobile single-table page set whose list, detail and edit pages use the MobileList,
 * MobileDetail and MobileEdit templates. The list page maker always gets a MobileListDataConfig
 * carrying the rowDisplay output settings, built from XML when none is configured. The maker used
 * after an edit post is built for the List style. After reading, each override item with
 * UseRetUrlFirst set and no destination is pointed at the list page.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IReadObjectCallback;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.ObjectElement;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.impl.MobileListDataConfig;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;
import com.valrerio.creater.web.pagemaker.PostPageMaker;

/**
 * 基于手机的单表新建，修改，删除等综合的TemplateMarkerPageMaker
 * @created 2017-01-16
 */
@PageMakerConfig(description = "基于手机的单表新建，修改，删除等综合的TemplateMarkerPageMaker", namespaceType = NamespaceType.DataNew, author = "devA", createDate = "2017-01-16")
public class SingleMobileTemplateMarkerPageMakerConfig extends BaseSingleTemplateMarkerPageMakerConfig implements IReadObjectCallback {

    /**
     * 用于单条数据信息展示配置
     */
    @ObjectElement(namespaceType = NamespaceType.DataNew, useConstructor = true)
    private FreeMarkerOutputData rowDisplay;

    /**
     * Sets the mobile template names; createListPageMaker reads the list name back through
     * getListTemplateName.
     */
    public SingleMobileTemplateMarkerPageMakerConfig() {
        setDetailTemplateName("MobileDetail");
        setListTemplateName("MobileList");
        setEditTemplateName("MobileEdit");
    }

    @Override
    protected IPageMaker createPostEditPageMaker(OverrideItemConfig config, PageStyle style) {
        // The post maker is always built for the List style, whatever style is being saved.
        PostPageMaker result = createPostPageMaker(PageStyle.List, null, config);
        boolean useFirst;
        // Without an override item, only the Update style uses the return URL first; for example,
        // Insert gives false.
        if (config != null)
            useFirst = config.getUseRetUrlFirst();
        else
            useFirst = style == PageStyle.Update;
        result.setUseRetUrlFirst(useFirst);
        return result;
    }

    @Override
    protected IPageMaker createListPageMaker(OverrideItemConfig config, IPageData pageData) {
        TemplateMarkerPageMakerConfig listConfig = new TemplateMarkerPageMakerConfig(getListTemplateName(), config);
        TemplateMarkerPageMaker result = new TemplateMarkerPageMaker(listConfig, pageData);
        // When no page data is configured, a default MobileListData object is read from XML
        // through the data config factory and given rowDisplay.
        if (result.getConfigPageData() == null) {
            MobileListDataConfig listDataConfig = (MobileListDataConfig) ObjectUtil.readXmlFromFactory("<dn:MobileListData />", "__dn_xml_freemaker_data_config_factory");
            listDataConfig.setRowDisplay(rowDisplay);
            result.setPageData(listDataConfig);
        } else {
            // Configured page data must be a MobileListDataConfig or the cast throws
            // ClassCastException; its rowDisplay is overwritten.
            MobileListDataConfig listData = (MobileListDataConfig) result.getConfigPageData();
            listData.setRowDisplay(rowDisplay);
        }
        return result;
    }

    @Override
    public void onReadObject() {
        if (items != null) {
            for (OverrideItemConfig item : items) {
                // Only items with UseRetUrlFirst set and a destination of None change, to List; a
                // null items list is skipped.
                if (item.getUseRetUrlFirst()) {
                    if (item.getDestUrl() == PageStyle.None)
                        item.setDestUrl(PageStyle.List);
                }
            }
        }
    }
}
