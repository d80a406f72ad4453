/*
 * Template method searchControl(field, row[, isEmpty]) that unwraps a metadata field and a value
 * provider and returns the search-control Html built by HtmlUtil.getSearchControl. The optional
 * third argument sets a boolean switch that is passed through to that call and defaults to false.
 * A wrong argument count or a wrong argument type raises TemplateModelException.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 控件Html
 * searchControl(metaField,data,isEmpty)
 */
@InstancePlugIn
@MethodModel(regName = "searchControl", createDate = "2017-01-11", author = "dev_a",
        description = "根据元数据和相应的数值，输出对应查询的html")
public class MethodSearchControlModel implements TemplateMethodModelEx {

    public static final TemplateMethodModelEx Instance = new MethodSearchControlModel();

    private MethodSearchControlModel() {
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        // Only 2 or 3 arguments pass this check, and it runs before any argument is read.
        if (arguments != null && (arguments.size() < 2 || arguments.size() > 3)) {
            throw new TemplateModelException("searchControl需要2或者3个参数");
        }
        Object field = FreeMarkerUtil.getTemplateObject(arguments.get(0));
        Object data = FreeMarkerUtil.getTemplateObject(arguments.get(1));
        boolean isEmptySwitch = false;
        if(arguments.size() == 3) {
            Object isEmptySwitchObj = arguments.get(2);
            // A third argument that is not a boolean model is ignored and leaves the switch false.
            // For example, the string "true" does not turn the switch on.
            if(isEmptySwitchObj instanceof TemplateBooleanModel) {
                isEmptySwitch = ((TemplateBooleanModel) isEmptySwitchObj).getAsBoolean();
            }
        }
        // The field is checked before the row, so when both are wrong the error reports the first
        // argument.
        if (field != null && field instanceof MetaDataField) {
            if (data != null && data instanceof IFieldValueProvider) {
                return HtmlUtil.getSearchControl((MetaDataField)field, (IFieldValueProvider)data,isEmptySwitch);
            }
            throw new TemplateModelException("control的第二个参数必须是传入的row，且必须是getQueryRow返回的类型");
        }
        throw new TemplateModelException("control的第一个参数必须是传入的MetaDataField，且不能为空");
    }
}
