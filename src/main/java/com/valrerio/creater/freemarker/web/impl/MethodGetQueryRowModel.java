/*
 * Returns the query row of a DataSet to templates. The first row of the table named "_QueryData"
 * is wrapped as a field value provider, or a provider with a null row is returned when no such row
 * exists. Templates therefore receive a provider rather than null whenever the argument is valid.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 获取查询对象，在模板调用中调用getQueryRow，注意，第一个参数必须是DataSet对象
 */
@InstancePlugIn
@MethodModel(regName = "getQueryRow", 
			createDate = "2017-01-11", 
			author = "dev4", 
			description = "获取查询的数据row（如果存在的话）")
public class MethodGetQueryRowModel implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance = new MethodGetQueryRowModel();
	
	private MethodGetQueryRowModel()
	{
		
	}
	
	/**
	 * 获取查询对象，在模板调用中调用getQueryRow，注意，第一个参数必须是DataSet对象
	 */
	@Override
	public Object exec(List args) throws TemplateModelException {
		// A null argument list is rejected, along with any count other than one.
		if(args == null || args.size() != 1)
		{
			throw new TemplateModelException("control需要1个参数");
		}
		
		final Object data = FreeMarkerUtil.getTemplateObject(args.get(0));
		
		if(data == null || !(data instanceof DataSet))
		{
			throw new TemplateModelException("control的第一个参数必须是传入的DataSet，且不能为空");
		}
		
		DataSet dataSet = (DataSet)data;
		
		DataTable dataTable = dataSet.getTables().getItem("_QueryData");
		// Only the first row of the query table is used.
		if(dataTable != null && dataTable.getRows().size() > 0) {
			DataRow dataRow = dataTable.getRows().getItem(0);
			return new FieldValueProviderTemplateModel(new DataRowFieldValueProvider(dataRow, dataSet));
		}
		
		// Covers both a missing query table and one with no rows.
		return new FieldValueProviderTemplateModel(new DataRowFieldValueProvider(null, dataSet));
	}

	
}
