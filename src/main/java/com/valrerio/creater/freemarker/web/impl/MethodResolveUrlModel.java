/*
 * Template method resolveUrl(path) that turns its one argument into a string and passes it to
 * WebUtil.resolveUrl. A wrong argument count or a null value returns an empty string instead of
 * throwing.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.sys.WebUtil;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 解析相对路径
 * resolveUrl
 */
@InstancePlugIn
@MethodModel(regName = "resolveUrl", createDate = "2017-01-12", author = "dev_c",
        description = "解析url为带根目录的url")
public class MethodResolveUrlModel implements TemplateMethodModelEx {

    public static final MethodResolveUrlModel Instance = new MethodResolveUrlModel();

    private MethodResolveUrlModel() {
    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if(arguments.size() != 1) {
            return "";
        }

        Object data = null;
        // A SimpleScalar literal is kept as the model itself, and its toString supplies the text.
        // Other models are unwrapped first and then converted with their own toString.
        if(arguments.get(0) instanceof SimpleScalar) {
            //常量
            data = arguments.get(0);
        } else {
            data = FreeMarkerUtil.getTemplateObject(arguments.get(0));
        }

        if(data == null) {
            return "";
        }

        return WebUtil.resolveUrl(data.toString());
    }
}
