/*
 * Template method mergeClass(...) that joins any number of arguments with single spaces into one
 * class attribute value. Each scalar argument contributes its string. Any other argument,
 * including null or a scalar whose read fails, becomes null and is dropped by the joiner.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateScalarModel;

import java.util.List;

/**
 * 合并Class
 *
 */
@InstancePlugIn
@MethodModel(regName = "mergeClass", createDate = "2017-01-04", author = "dev_a",
        description = "将任意个字符串合并，自动去除空串，合并的字符串符合Html class属性的规范")
public class MethodMergeClassModel implements TemplateMethodModelEx {

    public static final TemplateMethodModelEx Instance = new MethodMergeClassModel();

    private MethodMergeClassModel() {
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        // A null or empty argument list returns an empty string before the joiner is built.
        if (arguments == null || arguments.size() == 0) {
            return "";
        }
        Joiner joiner = Joiner.on(' ').skipNulls();
        // The transform is lazy, so each argument is converted only while join iterates over it.
        // For example, the scalars "btn" and "active" with a non-scalar value between them join to
        // "btn active".
        Iterable<String> result = Iterables.transform(arguments, new Function<Object, String>() {
            @Override
            public String apply(Object input) {
                if (input != null && input instanceof TemplateScalarModel) {
                    try {
                        return ((TemplateScalarModel)input).getAsString();
                    } catch (TemplateModelException e) {
                        return null;
                    }
                }
                return null;
            }
        });

        return joiner.join(result);
    }
}
