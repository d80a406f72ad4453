/*
 * Tells a template whether a field shows an uploaded image in its list detail view. exec unwraps
 * one MetaDataField and answers with the TemplateBooleanModel constants, so the result can be used
 * directly in a template condition. It answers TRUE only when the field has an upload setting, a
 * list detail and a detail display whose config is an UploadImgDisplayConfig.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.data.display.UploadImgDisplayConfig;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.MetaDataField;

import freemarker.ext.beans.BooleanModel;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

@InstancePlugIn
@MethodModel(regName = "isUploadImgField", createDate = "2017-04-05", author = "developerC", description = "判断该字段是否含有UploadImageDisplay的配置")
public class MethodIsUploadImgFieldMethod implements TemplateMethodModelEx
{
    /**
     * Shared instance. The constructor is private and exec keeps no state.
     */
    public static final TemplateMethodModelEx Instance = new MethodIsUploadImgFieldMethod();

    private MethodIsUploadImgFieldMethod()
    {

    }

    @SuppressWarnings({ "unused", "rawtypes" })
    @Override
    public Object exec(List arguments) throws TemplateModelException
    {
        // Exactly one argument is required. Zero or two arguments throw here.
        if (arguments.size() != 1)
        {
            throw new TemplateModelException("isUploadImgField需要1个参数");
        }

        Object field = FreeMarkerUtil.getTemplateObject(arguments.get(0));
        // The argument must unwrap to a MetaDataField. Any other type or null throws instead of
        // returning FALSE.
        if (field == null || !(field instanceof MetaDataField))
        {
            throw new TemplateModelException("isUploadImgField的参数必须是传入的MetaDataField，且不能为空");
        }

        MetaDataField metaField = (MetaDataField) field;

        // All three parts must be present. A field with an upload setting but no list detail, for
        // example, gives FALSE.
        if (metaField.getUpload() != null && metaField.getListDetail() != null && metaField.getListDetail().getDetailDisplay() != null)
        {
            IConfigCreator<IDisplay> display = metaField.getListDetail().getDetailDisplay();
            // Only an UploadImgDisplayConfig counts. Any other detail display type gives FALSE
            // even when an upload setting exists.
            if (display != null && display instanceof UploadImgDisplayConfig)
            {
                return BooleanModel.TRUE;
            }
            else
            {
                return BooleanModel.FALSE;
            }
        }
        else
        {
            return BooleanModel.FALSE;
        }
    }
}
