/*
 * Builds the text "Tables":[...] by taking each argument, unwrapping it as a NormalTableData and
 * joining the getJsonFields strings with commas in argument order. For example, two tables whose
 * JSON fields are A and B give "Tables":[A,B].
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.NormalTableData;
import com.google.common.base.Joiner;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.List;

@InstancePlugIn
@MethodModel(regName = "getAllJsonField", createDate = "2017-05-26", author = "developerB", description = "获取表中所有的jsonfield")
public class MethodGetAllJsonFieldModel implements TemplateMethodModelEx
{

    public static final TemplateMethodModelEx Instance = new MethodGetAllJsonFieldModel();

    @Override
    public Object exec(List arguments) throws TemplateModelException
    {
        // A null or empty list skips straight to the exception below.
        if (arguments != null && arguments.size() >= 1)
        {
            List<String> strs = new ArrayList<String>();
            for (Object o : arguments)
            {
                // Each argument is cast without a type check. Any argument that is not a
                // NormalTableData makes the cast throw ClassCastException rather than a template
                // error.
                NormalTableData data = (NormalTableData) FreeMarkerUtil.getTemplateObject(o);
                strs.add(data.getJsonFields());
            }

            Joiner joiner = Joiner.on(',');
            String result = new StringBuilder("\"Tables\":[").append(joiner.join(strs)).append("]").toString();

            return result;
        }
        throw new TemplateModelException("至少需要1个参数");
    }
}
