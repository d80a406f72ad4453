/*
 * Template method stringFormat(pattern, args...) that formats the first scalar argument with
 * String.format, passing the remaining scalars as string arguments.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

/**
 * 类似String.format方法
 * stringFormat()
 */
@InstancePlugIn
@MethodModel(regName = "stringFormat", createDate = "2017-01-04", author = "dev_a",
        description = "字符串格式化,与String.format()类似")
public class MethodStringFormatModel implements TemplateMethodModelEx {

    public static final TemplateMethodModelEx Instance = new MethodStringFormatModel();

    private MethodStringFormatModel() {
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if (arguments == null || arguments.size() == 0) {
            return "";
        }

        // If any argument is not a scalar, the whole call returns an empty string rather than
        // throwing.
        for (Object obj : arguments) {
            if(!(obj instanceof TemplateScalarModel)) {
                return "";
            }
        }

        int len = arguments.size();
        String str = ((TemplateScalarModel) arguments.get(0)).getAsString();
        if(len == 1) {
            return str;
        }

        // Every argument is passed as a String. For example, ("%s-%s", "a", "b") gives "a-b",
        // while a %d in the pattern makes String.format throw its unchecked format exception.
        Object args[] = new String[len - 1];
        for(int i = 1; i < len; i++) {
            args[i - 1] = ((TemplateScalarModel) arguments.get(i)).getAsString();
        }
        return String.format(str,args);
    }
}
