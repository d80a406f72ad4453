/*
 * Template definition for the mobile edit page: it points the base template at its fixed
 * FreeMarker file and supplies a new MobileEditData as the default page data.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.creater.freemarker.MobileEditData;
import com.valrerio.creater.freemarker.web.BaseFreeMarkerTemplate;
import com.valrerio.creater.freemarker.web.annotation.FreeMarkerTemplate;
import com.valrerio.creater.sys.IPageData;
import com.valrerio.creater.sys.OutputData;

@FreeMarkerTemplate(author = "dev_b", createDate = "2016-1-9",
        description = "手机Edit页面的模板定义")
public class MobileEditFreeMakerTemplate extends BaseFreeMarkerTemplate {

    /**
     * 获取模板文件的相对路径
     *
     * @param pageData
     * @param outputData
     * @return
     */
    @Override
    public String getTemplateFile(IPageData pageData, OutputData outputData) {
        // The path is fixed and does not depend on either argument.
        return "mobile/edit/template.ftl";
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
        // Each call returns a new instance, so changes made for one page do not carry over to
        // another.
        return new MobileEditData();
    }
}
