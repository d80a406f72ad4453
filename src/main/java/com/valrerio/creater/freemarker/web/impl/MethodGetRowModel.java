/*
 * Template method getRow(row): it unwraps its single argument and wraps it, together with the data
 * set of the row's table, in a field-value provider model that templates can read field values
 * from. Any argument count other than one, or an argument that does not unwrap to a DataRow,
 * raises a TemplateModelException.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 将DataRow封装为IFieldValueProvider
 * getRow(row)
 */
@InstancePlugIn
@MethodModel(regName = "getRow", createDate = "2017-01-04", author = "dev_a",
        description = "根据传入的Row对象进行封装，得到相应的IFieldValueProvider接口")
public class MethodGetRowModel implements TemplateMethodModelEx {

    /**
     * Single shared instance; the private constructor keeps other code from creating more.
     */
    public static final TemplateMethodModelEx Instance = new MethodGetRowModel();

    private MethodGetRowModel() {

    }

    @Override
    public Object exec(List arguments) throws TemplateModelException {
        if (arguments.size() != 1) {
            throw new TemplateModelException("getRow需要1个参数");
        }

        Object data = FreeMarkerUtil.getTemplateObject(arguments.get(0));
        if (data != null && data instanceof DataRow) {
            DataRow row = (DataRow)data;
            // The data set is reached through the row's table, so the row must belong to a table
            // that has a data set.
            DataSet ds = row.getTable().getDataSet();
            return new FieldValueProviderTemplateModel(new DataRowFieldValueProvider(row,ds));
        }
        throw new TemplateModelException("getRow的第一个参数必须是传入的DataRow类型");
    }
}
