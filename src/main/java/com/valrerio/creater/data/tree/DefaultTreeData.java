/*
 * Configuration bean of seven string attributes that parseDataSet turns into a one-row DataSet.
 * Each attribute becomes a column named after its field, so callers can read the settings like any
 * other table data.
 */
package com.valrerio.creater.data.tree;

import com.valrerio.core.sys.annotation.SimpleAttribute;
import com.valrerio.creater.data.DataColumn;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;

public class DefaultTreeData {

	@SimpleAttribute
	private String detailUrl;

	@SimpleAttribute
	private String listUrl;

	@SimpleAttribute
	private String source;

	@SimpleAttribute
	private String idField;

	@SimpleAttribute
	private String prefix;

	@SimpleAttribute
	private String moduleCreater;

	@SimpleAttribute
	private String initVal;

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getListUrl() {
		return listUrl;
	}

	public void setListUrl(String listUrl) {
		this.listUrl = listUrl;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getIdField() {
		return idField;
	}

	public void setIdField(String idField) {
		this.idField = idField;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	public String getModuleCreater() {
		return moduleCreater;
	}

	public void setModuleCreater(String moduleCreater) {
		this.moduleCreater = moduleCreater;
	}

	public String getInitVal() {
		return initVal;
	}

	public void setInitVal(String initVal) {
		this.initVal = initVal;
	}

	/**
	 * Builds a single table with one row; the columns carry the attribute names, with initVal
	 * placed before moduleCreater, and the row holds the values current at call time, so later
	 * setter calls need a new call to show up.
	 */
	public DataSet parseDataSet() {
		DataSet dataSet = new DataSet();
		DataTable t = new DataTable();
		DataColumn c0 = new DataColumn("detailUrl");
		DataColumn c1 = new DataColumn("listUrl");
		DataColumn c2 = new DataColumn("source");
		DataColumn c3 = new DataColumn("idField");
		DataColumn c4 = new DataColumn("prefix");
		DataColumn c5 = new DataColumn("initVal");
		DataColumn c6 = new DataColumn("moduleCreater");
		t.getColumns().add(c0);
		t.getColumns().add(c1);
		t.getColumns().add(c2);
		t.getColumns().add(c3);
		t.getColumns().add(c4);
		t.getColumns().add(c5);
		t.getColumns().add(c6);
		// All columns are added before newRow is called, and the row is attached to the table only
		// after its values are set.
		DataRow r = t.newRow();
		r.setItem(c0, this.detailUrl);
		r.setItem(c1, this.listUrl);
		r.setItem(c2, this.source);
		r.setItem(c3, this.idField);
		r.setItem(c4, this.prefix);
		r.setItem(c5, this.initVal);
		r.setItem(c6, this.moduleCreater);
		t.getRows().add(r);
		dataSet.getTables().add(t);
		return dataSet;
	}
}
