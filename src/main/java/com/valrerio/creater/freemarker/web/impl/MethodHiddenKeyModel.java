/*
 * Template method hiddenKey(metaData, row) that unwraps both arguments and returns whatever
 * HtmlUtil.hiddenKey builds from them. The metadata argument is checked first, so when both
 * arguments are wrong the error reports the metadata.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.INormalMetaData;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 获取主键Hidden
 * hiddenKey(metaData,row)
 */
@InstancePlugIn
@MethodModel(regName = "hiddenKey", createDate = "2017-01-04", author = "dev_a",
        description = "根据元数据配置，自动将主键信息以Hidden的方式隐藏在页面上，方面数据提交")
public class MethodHiddenKeyModel implements TemplateMethodModelEx {

    public static final TemplateMethodModelEx Instance = new MethodHiddenKeyModel();

    private MethodHiddenKeyModel() {
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        // Exactly two arguments are accepted, and the count is checked before any argument is
        // unwrapped.
        if (arguments.size() != 2) {
            throw new TemplateModelException("hiddenKey需要2个参数");
        }
        Object metaData = FreeMarkerUtil.getTemplateObject(arguments.get(0));
        Object row = FreeMarkerUtil.getTemplateObject(arguments.get(1));
        if (metaData != null && metaData instanceof INormalMetaData) {
            // The row must unwrap to an IFieldValueProvider; null or any other type raises the
            // second-argument error.
            if (row != null && row instanceof IFieldValueProvider) {
                return HtmlUtil.hiddenKey((INormalMetaData)metaData, (IFieldValueProvider)row);
            }
            throw new TemplateModelException("hiddenKey的第二个参数必须是传入的row，且必须是getMainRow返回的类型");
        }
        throw new TemplateModelException("hiddenKey的第一个参数必须是传入的MetaData，且不能为空");
    }
}
