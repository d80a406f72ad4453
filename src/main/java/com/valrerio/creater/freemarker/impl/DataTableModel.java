/*
 * Presents a DataTable's rows to FreeMarker as an indexed sequence, building a fresh DataRowModel
 * for each index read.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;
import freemarker.template.TemplateSequenceModel;

public class DataTableModel implements TemplateSequenceModel, ITemplateObject {

	private final DataTable table;

	/**
	 * 初始化 DataTableModel 类的新实例。
	 * 
	 * @param table
	 *            <code>DataTable</code>。
	 */
	public DataTableModel(DataTable table) {
		super();
		this.table = table;
	}

	@Override
	public Object getWrapObject() {
		return table;
	}

	@Override
	public TemplateModel get(int key) throws TemplateModelException {
		// An index at or past the row count returns null instead of throwing. With 3 rows, get(3)
		// gives null.
		if (key < table.getRows().size()) {
			DataRow row = table.getRows().getItem(key);
			return new DataRowModel(row);
		}
		return null;
	}

	@Override
	public int size() throws TemplateModelException {
		// Rows are counted on each call, so rows added after wrapping are included.
		return table.getRows().size();
	}
}
