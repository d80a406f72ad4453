/*
 * Builds the text "Tables":[...] from a mix of arguments. String arguments are copied as they are,
 * and collection arguments contribute the getJsonFields text of each NormalTableData they hold.
 * Everything is joined with commas in argument order. For example, a string a followed by a
 * collection of tables X and Y gives "Tables":[a,X,Y].
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.CollectionModel;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.NormalTableData;
import com.google.common.base.Joiner;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@InstancePlugIn
@MethodModel(regName = "getPostJson", createDate = "2017-01-11", author = "developerA", description = "")
public class MethodGetPostJsonModel implements TemplateMethodModelEx
{

    public static final TemplateMethodModelEx Instance = new MethodGetPostJsonModel();

    @Override
    @SuppressWarnings({ "unused", "unchecked", "rawtypes" })
    public Object exec(List arguments) throws TemplateModelException
    {
        // A null or empty list skips straight to the exception below.
        if (arguments != null && arguments.size() >= 1)
        {
            List<String> strs = new ArrayList<String>();
            for (Object o : arguments)
            {
                // Scalars are read directly through getAsString, without FreeMarkerUtil
                // unwrapping, so their text is inserted verbatim.
                if (o instanceof TemplateScalarModel)
                {
                    strs.add(((TemplateScalarModel) o).getAsString());

                }
                else if (o instanceof CollectionModel)
                {
                    // Each element is treated as a NormalTableData. A collection holding other
                    // types fails when its elements are read in the loop.
                    Collection<NormalTableData> datas = (Collection<NormalTableData>) FreeMarkerUtil.getTemplateObject(o);
                    for (NormalTableData data : datas)
                    {
                        strs.add(data.getJsonFields());
                    }
                }
            }

            Joiner joiner = Joiner.on(',');
            String result = new StringBuilder("\"Tables\":[").append(joiner.join(strs)).append("]").toString();

            return result;
        }
        throw new TemplateModelException("至少需要1个参数");
    }
}
