/*
 * Template method requestPath() that returns WebUtil.getBaseRequestPath() unchanged.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.sys.WebUtil;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 获取站点
 * requestPath()
 */
@InstancePlugIn
@MethodModel(regName = "requestPath", createDate = "2017-03-17", author = "dev_b",
        description = "将相对路径变成绝对路径")
public class MethodRequestPathModel implements TemplateMethodModelEx {

    /**
     * Single shared instance; the constructor is private.
     */
    public static final TemplateMethodModelEx Instance = new MethodRequestPathModel();

    private MethodRequestPathModel() {

    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        // The argument count is not checked, so any arguments passed are accepted and ignored.
        return WebUtil.getBaseRequestPath();
    }
}
