/*
 * Holds a result set as field descriptors, data arrays and a row count, and renders the fields and
 * data line by line for logging.
 */
package com.valrerio.knowledge.response;

import com.valrerio.common.collection.DNArray;
import com.valrerio.set.SetField;

public class DNSetExecResponse extends BaseResponse {

	private static final long serialVersionUID = 5724798492071635746L;

	/**
	 * Set independently of datas; nothing here checks that it matches the number of data arrays.
	 */
	private int rowCount;

	private DNArray[] datas;

	private SetField[] fields;

	/**
	 * Prints a length header, then each field and data element on its own line; a null array
	 * counts as length 0 and a null element prints "null". For example, two fields and null datas
	 * give "fields length=2", two field lines, then "datas length=0". rowCount is not printed.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer(super.toString());
		SetField sf = null;
		DNArray arr = null;

		int iLen = (fields == null ? 0 : fields.length);
		sb.append("\n").append("fields length=").append(iLen);
		if (iLen > 0) {
			for (int i = 0; i < iLen; i++) {
				sf = getFields()[i];
				sb.append("\n").append(sf == null ? "null" : sf.toString());
			}
		}

		iLen = (datas == null ? 0 : datas.length);
		sb.append("\n").append("datas length=").append(iLen);
		if (iLen > 0) {
			for (int i = 0; i < iLen; i++) {
				arr = datas[i];
				sb.append("\n").append(arr == null ? "null" : arr.toString());
			}
		}

		return sb.toString();
	}

	public DNArray[] getDatas() {
		return datas;
	}

	public void setDatas(DNArray[] datas) {
		this.datas = datas;
	}

	public SetField[] getFields() {
		return fields;
	}

	public void setFields(SetField[] fields) {
		this.fields = fields;
	}

	public int getRowCount() {
		return rowCount;
	}

	public void setRowCount(int rowCount) {
		this.rowCount = rowCount;
	}

}
