/*
 * Configures the standard single-table page set with a statistics list: the list page uses the
 * NormalStatList template. Its FreeMarker data is created or updated so its display comes from the
 * inherited listDisplay field.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.freemarker.impl.AbstractListDataConfig;
import com.valrerio.creater.freemarker.impl.NormalStatListDataConfig;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

/**
 * 单表新建，修改，删除，统计等综合的PageMaker
 *
 * @created 2017-4-19
 */
@PageMakerConfig(description = "单表新建，修改，删除，统计等综合的PageMaker", namespaceType = NamespaceType.DataNew, author = "devB", createDate = "2017-4-19")
public class SingleStatTemplateMarkerPageMakerConfig extends SingleTemplateMarkerPageMakerConfig {

    public SingleStatTemplateMarkerPageMakerConfig() {
        setListTemplateName("NormalStatList");
    }

    @Override
    protected IPageMaker createListPageMaker(OverrideItemConfig config, IPageData pageData) {
        TemplateMarkerPageMakerConfig listConfig = new TemplateMarkerPageMakerConfig(getListTemplateName(), config);
        // Missing data is created from XML through the data config factory, with Display set to
        // listDisplay.
        if (listConfig.getFreeMarkerData() == null) {
            String xml = String.format("<dn:NormalStatListData Display=\'%s\'  />", listDisplay);
            NormalStatListDataConfig data = (NormalStatListDataConfig) ObjectUtil.readXmlFromFactory(xml, "__dn_xml_freemaker_data_config_factory");
            listConfig.setFreeMarkerData(data);
        } else if (listConfig.getFreeMarkerData() instanceof AbstractListDataConfig) {
            AbstractListDataConfig data = (AbstractListDataConfig) listConfig.getFreeMarkerData();
            if (data != null) {
                data.setDisplay(listDisplay);
            }
        }
        // Built from the adjusted listConfig together with the caller's page data.
        return new TemplateMarkerPageMaker(listConfig, pageData);
    }
}
