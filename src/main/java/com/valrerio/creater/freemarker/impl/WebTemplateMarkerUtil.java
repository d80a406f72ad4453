/*
 * Builds the page maker for detail-list pages and the default data configs that go with it.
 * createDetailListPageMaker gets a maker for the "NormalDetailList" template from the composite
 * config. If the override config supplied no page data, it attaches a list-data config parsed from
 * a fixed XML fragment. createDefaultDialogData parses a dialog-mode edit-data config through the
 * same named factory.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.freemarker.web.impl.BaseCompositeTemplateMarkerPageMakerConfig;
import com.valrerio.creater.freemarker.web.impl.OverrideItemConfig;
import com.valrerio.creater.sys.IPageData;

public class WebTemplateMarkerUtil {
    private static final String DIALOG_DATA = "<dn:NormalEditData DialogMode=\"true\" ShowTitle=\"false\" />";
    private static final String DETALLIST_DATA = "<dn:NormalListData OperatorPosition=\"None\"/>";

    /**
     * Parses DETALLIST_DATA through the factory and casts the result, so the factory must yield a
     * NormalListDataConfig for that element.
     */
    private static NormalListDataConfig createDefaultDetailListData() {
        return (NormalListDataConfig) ObjectUtil.readXmlFromFactory(DETALLIST_DATA, "__dn_xml_freemaker_data_config_factory");
    }

    public static NormalEditDataConfig createDefaultDialogData() {
        return (NormalEditDataConfig) ObjectUtil.readXmlFromFactory(DIALOG_DATA, "__dn_xml_freemaker_data_config_factory");
    }


    public static TemplateMarkerPageMaker createDetailListPageMaker(OverrideItemConfig config, IPageData pageData) {
        TemplateMarkerPageMaker pagemarker = BaseCompositeTemplateMarkerPageMakerConfig.createTemplateMarkerPageMaker("NormalDetailList", config, pageData);
        // Defaults are applied only when the override config left the page data empty, so a
        // configured data block is never replaced.
        if (pagemarker.getConfigPageData() == null) {
            pagemarker.setPageData((IConfigCreator) createDefaultDetailListData());
        }
        return pagemarker;
    }
}
