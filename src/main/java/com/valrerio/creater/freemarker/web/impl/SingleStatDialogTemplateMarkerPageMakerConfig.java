/*
 * Configures the dialog-based single-table page set so its list page uses the NormalStatList
 * template with statistics list data. createListPageMaker makes the list's FreeMarker data take
 * the inherited listDisplay value before the maker is built.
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
 * 单表新建，修改，删除等综合的TemplateMarkerPageMaker，新建修改等操作为Dialog界面，列表采用统计列表展示
 *
 * @created 2017-04-19
 */
@PageMakerConfig(description = "单表新建，修改，删除等综合的TemplateMarkerPageMaker，新建修改等操作为Dialog界面，列表采用统计列表展示", namespaceType = NamespaceType.DataNew, author = "devB", createDate = "2017-04-19")
public class SingleStatDialogTemplateMarkerPageMakerConfig extends SingleDialogTemplateMarkerPageMakerConfig {
    /**
     * Only the list template name changes here; the other template names stay as the parent set
     * them.
     */
    public SingleStatDialogTemplateMarkerPageMakerConfig() {
        setListTemplateName("NormalStatList");
    }

    @Override
    protected IPageMaker createListPageMaker(OverrideItemConfig config, IPageData pageData) {
        TemplateMarkerPageMakerConfig listConfig = new TemplateMarkerPageMakerConfig(getListTemplateName(), config);
        // With no data configured, a NormalStatListData is read from XML with listDisplay as its
        // Display attribute; for example, listDisplay Name gives <dn:NormalStatListData
        // Display='Name'  />.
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
        return new TemplateMarkerPageMaker(listConfig, pageData);
    }
}
