/*
 * MySQL provider registered as MYSQL that pages with a LIMIT clause. It falls back to the unpaged
 * base query when pageSize is 0.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.InstancePlugIn;

import java.text.MessageFormat;

@InstancePlugIn
@SqlProvider(createDate = "2016-08-24", author = "Developer", description = "MySql数据库SQL生成器", regName = "MYSQL")
public class MySqlSqlProvider extends BaseSqlProvider {

	public static final ISqlProvider Instance = new MySqlSqlProvider();

	private MySqlSqlProvider() {

	}

	@Override
	public String getSelectSql(String selectFields, String tableName, String whereSql, String orderBy, int start,
			int pageSize) {
		if (pageSize == 0) {
			return super.getSelectSql(selectFields, tableName, whereSql, orderBy, start, pageSize);
		}
		// For start 20 and pageSize 10 this gives LIMIT 20, 10, which is rows 21 to 30.
		// Integer.toString keeps MessageFormat from adding digit grouping such as 1,000.
		return MessageFormat.format("SELECT {0} FROM {1} {2} {3} LIMIT {4}, {5}", selectFields, tableName, whereSql,
				orderBy, Integer.toString(start), Integer.toString(pageSize));
	}
}
