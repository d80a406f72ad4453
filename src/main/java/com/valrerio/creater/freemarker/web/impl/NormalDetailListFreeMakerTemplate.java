/*
 * Template definition for the multi-table detail list page: it points the base template at its
 * fixed FreeMarker file and supplies a new NormalListData as the default page data.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.NormalListData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

@FreeMarkerTemplate(author = "dev_c", createDate = "2017-06-07",
        description = "多表详情列表页")
public class NormalDetailListFreeMakerTemplate extends BaseFreeMarkerTemplate {

    /**
     * 获取模板文件的相对路径
     *
     * @param pageData
     * @param outputData
     * @return
     */
    @Override
    public String getTemplateFile(IPageData pageData, OutputData outputData) {
        // The path is fixed and does not depend on the page data or the output data.
        return "normal/multi/detaillist/template.ftl";
    }

    /**
     * 获取默认的模板对应的页面属性
     *
     * @param pageData
     * @param outputData
     * @return
     */
    @Override
    public Object getDefaultPageData(IPageData pageData, OutputData outputData) {
        // The default page data reuses the list data type, and each call returns a new instance.
        return new NormalListData();
    }
}
