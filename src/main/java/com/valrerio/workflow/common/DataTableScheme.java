/*
 * Presents a table name and a list of DataFieldInfo entries as table metadata, so callers can look
 * up a field by nickname or iterate all fields as IFieldInfo.
 */
package com.valrerio.workflow.common;

import com.valrerio.core.sys.IterableUtil;
import com.valrerio.core.sys.RegNameList;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.metadata.ITableScheme;

/**
 * 数据表结构
 *
 */
public class DataTableScheme implements ITableScheme {
	private String tableName;
	private RegNameList<DataFieldInfo> fields;

	public DataTableScheme(String tableName, RegNameList<DataFieldInfo> fields) {
		this.tableName = tableName;
		this.fields = fields;
	}

	public IFieldInfo getItem(String nickName) {
		return (IFieldInfo) this.fields.getItem(nickName);
	}

	public Iterable<IFieldInfo> getFields() {
		// IterableUtil.convert presents the DataFieldInfo list as Iterable<IFieldInfo>.
		return IterableUtil.convert(fields);
	}

	public String getTableName() {
		return this.tableName;
	}
}
