/*
 * Holds a page maker's configuration, which is a template file path given as a simple attribute
 * and a nested data-source config built by a named dynamic-element factory, and turns it into an
 * IPageMaker. createObject ignores its arguments, builds a FreeMarkerPageMaker from the path, and
 * then hands it the data config.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamespaceType;
import com.valrerio.core.sys.annotation.DynamicElement;
import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.core.sys.annotation.TagElement;
import com.valrerio.creater.freemarker.web.FreeMarkerPageMaker;
import com.valrerio.creater.sys.IPageMaker;
import com.valrerio.creater.sys.annotation.PageMakerConfig;

/**
 * FreeMarker模板应用页面生成器的配置文件类
 */
@PageMakerConfig(description = "使用FreeMarker引擎，但是没有FreeMarker模板，以纯粹的FreeMarker文件生成Html输出", namespaceType = NamespaceType.DataNew, author = "HZK", createDate = "2016-01-03")
public class FreeMarkerPageMakerConfig implements IConfigCreator<IPageMaker> {
    /**
     * 获取FreeMarker文件。
     *
     * @return FreeMarker文件路径
     */
    public final String getFreeMarkerFile() {
        return freeMarkerFile;
    }

    /**
     * FreeMarker文件路径
     */
    @SimpleAttribute
    private String freeMarkerFile;
    /**
     * 获得页面数据对象
     *
     * @return 页面数据对象
     */
    public final IConfigCreator<Object> getPageData() {
        return pageData;
    }

    /**
     * 页面数据源对象
     */
    @TagElement(namespaceType = NamespaceType.DataNew)
    @DynamicElement(factoryName = "__dn_xml_freemaker_data_config_factory")
    private IConfigCreator<Object> pageData;

    @Override
    public IPageMaker createObject(Object... args) {
        // The data config is passed on as a creator rather than as created data, so the maker
        // decides when page data is produced. It stays null unless the framework fills the field.
        FreeMarkerPageMaker maker = new FreeMarkerPageMaker(freeMarkerFile);
        maker.setPageDataCreator(pageData);
        return maker;
    }

}
