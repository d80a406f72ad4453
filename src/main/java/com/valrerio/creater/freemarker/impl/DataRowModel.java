/*
 * Exposes one DataRow to FreeMarker as a hash keyed by column name. The column collection of the
 * row's table is captured once at construction. get converts each cell into a boolean, number or
 * string model, and isEmpty reports whether the table has any columns.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.DataColumnCollection;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.freemarker.ITemplateObject;

import freemarker.template.TemplateBooleanModel;
import freemarker.template.TemplateHashModel;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

public class DataRowModel implements TemplateHashModel, ITemplateObject {

	private final DataRow row;
	private final DataColumnCollection columns;

	/**
	 * 初始化 DataRowModel 类的新实例。
	 * 
	 * @param row
	 *            <code>DataRow</code>。
	 */
	public DataRowModel(DataRow row) {
		super();
		this.row = row;
		this.columns = row.getTable().getColumns();
	}

	@Override
	public Object getWrapObject() {
		return row;
	}

	@Override
	public TemplateModel get(String key) throws TemplateModelException {
		// Unknown column names and DbNull cells both give StringModel.EMPTY rather than null, so
		// templates receive an empty string for them.
		if (columns.contains(key)) {
			Object value = row.getItem(key);
			if (value == DbNull.value) {
				return StringModel.EMPTY;
			}
			if (value instanceof Boolean) {
				boolean boolValue = (Boolean) value;
				return boolValue ? TemplateBooleanModel.TRUE : TemplateBooleanModel.FALSE;
			}
			if (value instanceof Number) {
				return new NumberModel<Number>((Number) value);
			}
			// Any other value is rendered through its toString text. For example, a cell holding a
			// date becomes a string model of that text.
			return new StringModel(value.toString());
		} else {
			return StringModel.EMPTY;
		}
	}

	@Override
	public boolean isEmpty() throws TemplateModelException {
		if (columns.size() == 0) {
			return true;
		}
		return false;
	}

}
