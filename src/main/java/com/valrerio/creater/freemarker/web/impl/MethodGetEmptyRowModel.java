/*
 * Gives templates a field value provider over a DataSet with no current row, wrapped in the same
 * template model that the row-fetching methods return.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 获取空数据行对象，在模板调用中调用getEmptyRow，注意，第一个参数必须是DataSet对象
 */
@InstancePlugIn
@MethodModel(regName = "getEmptyRow", 
			createDate = "2017-01-04", 
			author = "dev1", 
			description = "根据传入的Row对象进行封装，得到相应的IFieldValueProvider接口")
public class MethodGetEmptyRowModel implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance = new MethodGetEmptyRowModel();
	
	private MethodGetEmptyRowModel()
	{
		
	}
	
	/**
	 * 获取空数据行对象，在模板调用中调用getEmptyRow，注意，第一个参数必须是DataSet对象
	 */
	@Override
	public Object exec(List args) throws TemplateModelException {
		// Exactly one argument, the DataSet, is accepted.
		if(args.size() != 1)
		{
			throw new TemplateModelException("getRow需要1个参数");
		}
		
		final Object data = FreeMarkerUtil.getTemplateObject(args.get(0));
		
		// A null or non-DataSet argument throws instead of producing an empty row.
		if(data == null || !(data instanceof DataSet))
		{
			throw new TemplateModelException("getEmptyRow的第一个参数必须是传入的DataSet类型");
		}
		
		DataSet ds = (DataSet)data;
		
		// The null row is what makes this provider empty; the DataSet is still passed along with
		// it.
		return new FieldValueProviderTemplateModel(new DataRowFieldValueProvider(null, ds));
	}

}
