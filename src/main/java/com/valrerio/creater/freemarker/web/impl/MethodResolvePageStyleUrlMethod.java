/*
 * Implements the FreeMarker method registered as resolvePageStyleUrl, which turns an operation
 * name, a source fragment and a module creator name into a page URL. exec checks the arguments and
 * asks BootcssUtil for the template URL. Only when a metadata object and a row are also passed
 * does it append the row's key values as a query string, built by getKeyFieldArray and then
 * createKeyData. The result goes through WebUtil.resolveUrl, and the one static Instance, which
 * has no fields, serves all calls.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.IFieldValueProvider;
import com.valrerio.creater.data.KeyData;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.impl.BootcssUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.ListMetaData;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.MultipleNormalMetaData;
import com.valrerio.creater.metadata.PageStyle;
import com.valrerio.creater.metadata.PageStyleClass;
import com.valrerio.creater.sys.WebUtil;
import com.google.common.base.Strings;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * <p>
 * 根据显示值解析Url。此接口的方法接口要满足条件：<br/>
 * 1. 第一个参数为operationName(list,detail等)<br/>
 * 2. 第二个参数为source(寻源区所需要的url片段<br/>
 * 3. 第三个参数为moduleCreater(创建这个模块的处理器名)<br/>
 * 4. 第四个参数及第五个参数为可选字段，为链接的主数据实体（如果有）和链接的主数据当前行。
 * <br/>
 * </p>
 * 
 */
@InstancePlugIn
@MethodModel(regName = "resolvePageStyleUrl", createDate = "2017-01-13", author = "dev1", description = "根据元数据和行数据解析当前行的详情url")
public class MethodResolvePageStyleUrlMethod implements TemplateMethodModelEx {

    /**
     * Private so that templates use the shared static Instance.
     */
    private MethodResolvePageStyleUrlMethod() {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public Object exec(List arguments) throws TemplateModelException {
        // Four arguments pass this check, but the fourth is then never read, because keys are
        // appended only when there are exactly five.
        if (arguments.size() < 3 || arguments.size() > 5)
            throw new TemplateModelException("displayValue有3到5个参数");

        PageStyle style = PageStyle.List;
        if (arguments.size() > 0) {
            style = ObjectUtil.value(arguments.get(0).toString(), PageStyle.class);
            if (Strings.isNullOrEmpty(arguments.get(0).toString()))
                throw new TemplateModelException("operation参数不能为空");
        }

        Object sourceObj = FreeMarkerUtil.getTemplateObject(arguments.get(1));
        if (sourceObj == null || !(sourceObj instanceof String))
            throw new TemplateModelException("control的第2个参数source不能为空");
        Object moduleCreater = FreeMarkerUtil.getTemplateObject(arguments.get(2));
        if (moduleCreater == null || !(moduleCreater instanceof String))
            throw new TemplateModelException("control的第3个参数moduleCreater不能为空");

        // When the parsed style is None, the page style class is built from the raw operation
        // text. For every other style it is derived from the enum value.
        String url = BootcssUtil.getTemplateUrl(moduleCreater.toString(),
                style == PageStyle.None ? PageStyleClass.fromString(arguments.get(0).toString())
                        : PageStyleClass.fromPageStyle(style),
                sourceObj.toString());
        if (arguments.size() == 5) {
            Object meta = FreeMarkerUtil.getTemplateObject(arguments.get(3));
            Object row = FreeMarkerUtil.getTemplateObject(arguments.get(4));

            // Only these two metadata types are accepted because getKeyFieldArray reads table data
            // from exactly these two.
            if (meta == null || (!(meta instanceof ListMetaData) && !(meta instanceof MultipleNormalMetaData)))
                throw new TemplateModelException("control的第4个参数必须符合规范，且不能为空");

            if (row == null || !(row instanceof IFieldValueProvider))
                throw new TemplateModelException("control的第5个参数必须是传入的row，且必须是getRow返回的类型");

            IFieldValueProvider provider = (IFieldValueProvider) row;
            // The current row's key values, rendered by KeyData.toString, are added to the URL's
            // query string so that the URL identifies that row.
            url = WebUtil.appendQueryString(url, createKeyData(getKeyFieldArray(meta), provider).toString());
        }
        return WebUtil.resolveUrl(url);
    }

    /**
     * A single key field gives one name/value pair, and several give a map keyed by nickname. For
     * example, key fields id and ver with row values 7 and 2 give {id=7, ver=2}. A HashMap does
     * not keep field order, and a nickname that appears twice keeps only its last value.
     */
    private KeyData createKeyData(MetaDataField[] keyFieldArray, IFieldValueProvider provider) {
        if (keyFieldArray.length == 1) {
            MetaDataField key = keyFieldArray[0];
            return new KeyData(key.getNickName(), provider.getValue(key.getNickName()).toString());
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            for (MetaDataField info : keyFieldArray) {
                map.put(info.getNickName(), provider.getValue(info.getNickName()).toString());
            }
            return new KeyData(map.entrySet());
        }
    }

    /**
     * Collects the fields marked isKey, hidden fields first and then data fields. A field present
     * in both lists is collected twice. If no key is found, it throws TemplateModelException
     * instead of yielding a URL without keys.
     */
    @SuppressWarnings("unused")
    private MetaDataField[] getKeyFieldArray(Object metaData) throws TemplateModelException {
        ArrayList<MetaDataField> list = new ArrayList<MetaDataField>();
        List<MetaDataField> hiddenList = null;
        List<MetaDataField> dataList = null;
        if (metaData instanceof ListMetaData) {
            ListMetaData res = (ListMetaData) metaData;
            hiddenList = res.getTableData().getHiddenList();
            dataList = res.getTableData().getDataList();
        } else if (metaData instanceof MultipleNormalMetaData) {
            MultipleNormalMetaData res = (MultipleNormalMetaData) metaData;
            hiddenList = res.getTableData().getHiddenList();
            dataList = res.getTableData().getDataList();
        }

        if (hiddenList != null) {
            for (MetaDataField field : hiddenList) {
                if (field.isKey())
                    list.add(field);
            }
        }

        if (dataList != null) {
            for (MetaDataField field : dataList) {
                if (field.isKey())
                    list.add(field);
            }
        }

        if (list.size() == 0)
            throw new TemplateModelException(metaData + "的数据主键未知");

        return list.toArray(new MetaDataField[0]);
    }

    public static final MethodResolvePageStyleUrlMethod Instance = new MethodResolvePageStyleUrlMethod();
}
