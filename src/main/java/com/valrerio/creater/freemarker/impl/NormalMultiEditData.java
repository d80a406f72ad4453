/*
 * Holds edit data for several tables at once. The constructor registers each configured
 * SingleTableEditData under its reg name. It also copies every per-table FreeMarker field into the
 * display fields, keyed by combining the table's and the field's reg names, so fields from
 * different tables stay apart.
 */
package com.valrerio.creater.freemarker.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.freemarker.FreeMarkerField;
import com.valrerio.creater.freemarker.NormalEditData;

public class NormalMultiEditData extends NormalEditData {

	public NormalMultiEditData(NormalMultiEditDataConfig config) {
		super(config);
		if (config.getTableDatas() != null) {
			for (SingleTableEditData tableData : config.getTableDatas()) {
				this.add(tableData);
				if (tableData.getFreeMarkerFields() != null) {
					for (FreeMarkerField freeMarkerField : tableData.getFreeMarkerFields()) {
						String key = this.getKey(tableData.getRegName(), freeMarkerField.getRegName());
						this.addDisplayField(new FreeMarkerField(key, freeMarkerField.getContentType(), freeMarkerField.getContent()));
					}
				}
			}
		}
	}

	/**
	 * Tables are registered under getRegName, which is the upper-cased table name. A null or empty
	 * name fails the argument assertion.
	 */
	public SingleTableEditData getItem(String tableName) {
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", this);
		return tableDatas.getItem(tableName);
	}

	public void add(SingleTableEditData tableData) {
		DataNewDebug.assertArgumentNull(tableData, "tableData", this);
		tableDatas.add(tableData);
	}

	/**
	 * This initializer runs right after super(config) returns, so the list exists before the
	 * constructor's loop calls add.
	 */
	private final RegNameList<SingleTableEditData> tableDatas = new RegNameList<SingleTableEditData>();
}
