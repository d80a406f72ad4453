/*
 * Fetches the single record of a single-table, single-record page. The table named by the metadata
 * is found in the DataSet, and its first row is wrapped as a field value provider for templates. A
 * missing or empty table still returns a provider, built with a null row.
 */
package com.valrerio.creater.freemarker.web.impl;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.freemarker.FreeMarkerUtil;
import com.valrerio.creater.freemarker.web.annotation.MethodModel;
import com.valrerio.creater.metadata.INormalMetaData;

import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModelException;

import java.util.List;

/**
 * 获取对应主控表对象，在模板调用中调用getMainRow，注意，第一个参数必须是DataSet对象，第二个参数是MetaData
 */
@InstancePlugIn
@MethodModel(regName = "getMainRow", 
			createDate = "2017-01-04", 
			author = "dev1", 
			description = "获取单表单记录模式下的那条记录对象")
public class MethodGetMainRowModel implements TemplateMethodModelEx {

	public static final TemplateMethodModelEx Instance = new MethodGetMainRowModel();
	
	private MethodGetMainRowModel()
	{
		
	}
	
	@Override
	public Object exec(List args) throws TemplateModelException {
		// Argument order is the DataSet first, then the metadata.
		if(args.size() != 2)
		{
			throw new TemplateModelException("getMainRow需要2个参数");
		}
		
		final Object data = FreeMarkerUtil.getTemplateObject(args.get(0));
		final Object metaData = FreeMarkerUtil.getTemplateObject(args.get(1));
		
		if(data == null || !(data instanceof DataSet))
		{
			throw new TemplateModelException("getMainRow的第一个参数必须是传入的Data，且必须是DataSet类型");
		}
		
		if(metaData == null || !(metaData instanceof INormalMetaData)){
			throw new TemplateModelException("getMainRow的第二个参数必须是传入的MetaData，且不能为空");
		}
		
		DataSet ds = (DataSet)data;
		INormalMetaData meta = (INormalMetaData)metaData;
		
		// The table is located by the metadata's table name, so the metadata must describe a table
		// inside this DataSet.
		DataTable table = ds.getTables().getItem(meta.getTableData().getTableName());
		DataRow row = null;
		// Only row 0 is used; for a table with three rows, the other two are ignored.
		if(table != null && table.getRows().size() > 0){
			row = table.getRows().getItem(0);
		}
		
		return new FieldValueProviderTemplateModel(new DataRowFieldValueProvider(row, ds));
	}

}
