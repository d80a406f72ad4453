/*
 * Exposes one DataRow to expressions under the variable name row.
 */
package com.valrerio.creater.decoder;

import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.JuelContext;
import com.valrerio.creater.data.TableResolver;

/**
 * 把一行数据作为Web表达式的变量row：${row.getValue('昵称')}取该行的值，代码表取自该行所在的数据集
 */
public class JuelDataRow extends JuelContext {
	/**
	 * @param row 数据行
	 * @param resolver 该行所在表的解析器
	 */
	public JuelDataRow(DataRow row, TableResolver resolver) {
		// Without a resolver, the DataSet of the row's own table is used, so the row must belong
		// to a table; with a resolver, its host DataSet is used.
		super("row", new DataRowFieldValueProvider(row, resolver == null ? row.getTable().getDataSet() : resolver.getHostDataSet()));
	}
}
