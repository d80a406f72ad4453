/*
 * Fills a code table read from the database into a CodeTableContainer under the table's
 * registration name. The reading itself is left to fillDbData in subclasses.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.BasePlugInAttribute;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DbContext;

/**
 * 从数据库读取的代码表，读出的表需有Value和Name列
 */
public abstract class BaseDbCodeTable extends CodeTable {
	protected BaseDbCodeTable() {
	}

	protected BaseDbCodeTable(BasePlugInAttribute attribute) {
		super(attribute);
	}

	@Override
	protected final void fill(CodeTableContainer container, DbContext context) {
		String regName = getRegName();
		// The registration name is both the table name and the container key, so it must be
		// present.
		DataNewDebug.assertNotNullOrEmpty(regName, "代码表没有注册名", this);
		// 同一容器中已经填过的代码表不再读取
		if (container.contains(regName)) {
			return;
		}
		DataTable table = fillDbData(context, container.getDataSet());
		// A null result adds nothing, so a later fill of the same container tries reading again.
		if (table != null) {
			// The table is renamed to the registration name, so the contains check above finds it
			// next time.
			table.setTableName(regName);
			container.add(table);
		}
	}

	/**
	 * 读取代码表的数据
	 * 
	 * @param context 数据库连接，可能为null
	 * @param dataSet 代码表容器的数据集
	 * @return 有Value和Name列的表
	 */
	protected abstract DataTable fillDbData(DbContext context, DataSet dataSet);
}
