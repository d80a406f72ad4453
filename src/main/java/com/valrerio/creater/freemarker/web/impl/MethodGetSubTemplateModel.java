/*
 * Template method getSubTemplate(name, pageData, model) that renders a named sub-template held by
 * the page data and returns its output as a string. The first argument must be a scalar holding
 * the name. The second is unwrapped and, when it is an IFreeMarkerField, asked for that
 * sub-template. The third goes unchanged to the sub-template's execute call. Page data of another
 * type, an unknown name, or empty output all yield StringModel.EMPTY rather than an error.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerOutputData;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.IFreeMarkerField;
import com.valrerio.creater.freemarker.impl.StringModel;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.google.common.base.Strings;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

/**
 * 获取子模块内容
 * getSubTemplate(name,pageData,model)
 */
@InstancePlugIn
@MethodModel(regName = "getSubTemplate", createDate = "2017-01-04", author = "dev_a",
        description = "获取PageData中定义的子模块的内容，无定义返回''")
public class MethodGetSubTemplateModel implements TemplateMethodModelEx {

    public static final TemplateMethodModelEx Instance = new MethodGetSubTemplateModel();

    private MethodGetSubTemplateModel() {
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if (arguments.size() != 3) {
            throw new TemplateModelException("getSubTemplate需要3个参数");
        }
        Object subName = arguments.get(0);
        Object pageData = FreeMarkerUtil.getTemplateObject(arguments.get(1));
        // The model is left wrapped, unlike the page data, so the sub-template receives it exactly
        // as the calling template passed it.
        Object model = arguments.get(2);
        if (subName != null && subName instanceof TemplateScalarModel) {
            if (pageData != null && pageData instanceof IFreeMarkerField) {
                IFreeMarkerField field = (IFreeMarkerField)pageData;
                FreeMarkerOutputData outputData = field.getSubTemplate(((TemplateScalarModel) subName).getAsString());
                if(outputData == null){
                    return StringModel.EMPTY;
                }

                String result = outputData.execute(model);
                if(Strings.isNullOrEmpty(result)){
                    return StringModel.EMPTY;
                }

                return result;
            }
            // Null page data, or page data of any other type, is not an error; the call simply
            // renders nothing.
            return StringModel.EMPTY;
        }
        throw new TemplateModelException("getSubTemplate的第一个参数必须是传入的必须是SubTemplate的名称");
    }
}
