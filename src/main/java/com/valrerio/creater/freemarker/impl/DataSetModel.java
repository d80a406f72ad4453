/*
 * Exposes a DataSet to FreeMarker as a hash of its tables keyed by name. Each lookup wraps the
 * found table in a new DataTableModel. Templates reach rows through that model and cells through
 * DataRowModel.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

public class DataSetModel implements TemplateHashModel, ITemplateObject{

	public final DataSet dataSet;
	
	/**
	 * 初始化 DataSetModel 类的新实例。
	 * @param dataSet <code>DataSet</code>。
	 */
	public DataSetModel(DataSet dataSet) {
		super();
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", null);
		this.dataSet = dataSet;
	}

	@Override
	public Object getWrapObject() {
		return dataSet;
	}

	@Override
	public TemplateModel get(String key) throws TemplateModelException {
		// Lookups are not cached, so each call makes a new wrapper. An unknown table name returns
		// null, which FreeMarker treats as a missing value.
		DataTable table = dataSet.getTables().getItem(key);
		if(table != null){
			return new DataTableModel(table);
		}
		return null;
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		if(dataSet.getTables().size() == 0){
			return true;
		}
		return false;
	}

}
