/*
 * Runs a database action and returns the first row it added to a named table of a DataSet. The row
 * count is taken before the action. Afterwards the table is looked up again, since the action may
 * create it, and the row at the old count is the first new one. selectRow asserts that the table
 * exists and grew; trySelectRow returns null instead.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;

public final class InternalDbUtil
{
	private InternalDbUtil()
	{
	}

	public static DataRow selectRow(IDbAction action, DataSet ds,
			String tableName)
	{
		DataTable table = ds.getTables().getItem(tableName);
		// A missing table counts as 0 rows, so a table the action creates has its first row
		// picked.
		int count = (table == null) ? 0 : table.getRows().size();
		action.doAction();
		// Looked up again because the action may have added the table.
		table = ds.getTables().getItem(tableName);

		DataNewDebug.assertNotNull(table, String.format(
				"DataSet\u4e2d\u6ca1\u6709\u8868%s\uff0c\u8bf7\u68c0\u67e5\u662f\u5426\u586b\u5145\u4e86\u6570\u636e",
				tableName), null);
		DataNewDebug
				.assertCondition(
						table.getRows().size() > count,
						String.format(
								"\u6570\u636e\u8868%s\u5e94\u8be5\u81f3\u5c11\u9009\u51fa\u4e00\u6761\u8bb0\u5f55\uff0c\u4f46\u5b9e\u9645\u4e00\u6761\u90fd\u6ca1\u6709\u3002",
								tableName), null);
		// With 3 rows before and 2 added, this returns the row at index 3.
		return table.getRows().getItem(count);
	}

	public static DataRow trySelectRow(IDbAction action, DataSet ds,
			String tableName)
	{
		DataTable table = ds.getTables().getItem(tableName);
		int count = (table == null) ? 0 : table.getRows().size();
		action.doAction();
		table = ds.getTables().getItem(tableName);
		// Returns null when the table is still missing or gained no rows.
		if (table != null && table.getRows().size() > count)
		{
			return table.getRows().getItem(count);
		}
		return null;
	}
}
