/*
 * Holds code tables as DataTables in one DataSet, each found by its table name, which fill sets to
 * the code table's registration name. add replaces a table of the same name. getItem wraps the
 * rows of a table as DataRowDecoderItem reading the Value and Name columns, and decode scans those
 * items for a matching value.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 代码表的容器：每个代码表是DataSet中以注册名命名的一张表(列Value、Name及附加列)
 */
public class CodeTableContainer {
	private final DataSet dataSet;

	public CodeTableContainer() {
		this(new DataSet("CodeTable"));
	}

	/**
	 * 以页面的数据集为容器，代码表填入其中后页面可以直接使用
	 */
	public CodeTableContainer(DataSet dataSet) {
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
		this.dataSet = dataSet;
	}

	public final DataSet getDataSet() {
		return dataSet;
	}

	public final boolean contains(String regName) {
		return dataSet.getTables().contains(regName);
	}

	/**
	 * 加入代码表，表名为代码表的注册名，同名的表被替换
	 */
	public final void add(DataTable table) {
		DataNewDebug.assertArgumentNull(table, "table", this);
		// Removing first keeps table names unique in the DataSet, so adding again replaces rather
		// than duplicates.
		if (dataSet.getTables().contains(table.getTableName())) {
			dataSet.getTables().remove(table.getTableName());
		}
		dataSet.getTables().add(table);
	}

	/**
	 * 获取注册名为regName的代码表的各项，没有时为null
	 */
	public final Iterable<IDecoderItem> getItem(String regName) {
		DataTable table = dataSet.getTables().getItem(regName);
		if (table == null) {
			return null;
		}
		List<IDecoderItem> result = new ArrayList<IDecoderItem>(table.getRows().size());
		for (DataRow row : table.getRows()) {
			result.add(new DataRowDecoderItem(row));
		}
		return result;
	}

	/**
	 * 在注册名为regName的代码表中查找代码值为value的项，没有时为null
	 */
	public final IDecoderItem decode(String regName, Object value) {
		Iterable<IDecoderItem> items = getItem(regName);
		if (items == null || value == null) {
			return null;
		}
		// Values are compared as strings, so an Integer 5 matches an item whose Value column reads
		// "5".
		String text = value.toString();
		for (IDecoderItem item : items) {
			if (text.equals(item.getValue())) {
				return item;
			}
		}
		return null;
	}
}
