/*
 * Holds the template name and override settings for one FreeMarker page. It also works as a
 * factory, building a TemplateMarkerPageMaker from itself and a page data object.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.freemarker.web.TemplateMarkerPageMaker;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

/**
 * 使用FreeMarker引擎，通过预定义的FreeMarker模板，模板对应的PageData以及元数据，再辅以重载配置合成Html输出
 *
 * @created 2016-12-29
 */
@PageMakerConfig(namespaceType = NamespaceType.DataNew, author = "devA", createDate = "2016-12-29", description = "使用FreeMarker引擎，通过预定义的FreeMarker模板，模板对应的PageData以及元数据，再辅以重载配置合成Html输出")
public class TemplateMarkerPageMakerConfig extends BaseTemplateMarkerPageMakerConfig implements IConfigCreator<IPageMaker> {

    public TemplateMarkerPageMakerConfig() {

    }


    /**
     * The single-table configs call this to build their list page configs; the template name is
     * stored first, then the override item is applied through assign.
     */
    public TemplateMarkerPageMakerConfig(String template, OverrideItemConfig config) {
        this.template = template;
        assign(config);
    }

    @Override
    public IPageMaker createObject(Object... args) {
        // The IPageData is taken from the creation arguments through
        // ObjectUtil.confirmQueryObject.
        IPageData pageData = ObjectUtil.confirmQueryObject(this, IPageData.class, args);
        return new TemplateMarkerPageMaker(this, pageData);
    }
}
