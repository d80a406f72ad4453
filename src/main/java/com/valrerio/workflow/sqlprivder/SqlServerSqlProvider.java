/*
 * SQL Server provider registered as SQLSERVER that numbers rows with ROW_NUMBER() and keeps one
 * window of them. Otherwise it returns the unpaged base query.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.InstancePlugIn;
import com.google.common.base.Strings;

import java.text.MessageFormat;

@InstancePlugIn
@SqlProvider(createDate = "2016-08-24", author = "Developer", description = "SqlServer(2005以上)数据库SQL生成器", regName = "SQLSERVER")
public class SqlServerSqlProvider extends BaseSqlProvider {

	public static final ISqlProvider Instance = new SqlServerSqlProvider();

	private SqlServerSqlProvider() {

	}

	@Override
	public String getSelectSql(String selectFields, String tableName, String whereSql, String orderBy, int start,
			int pageSize) {
		// ROW_NUMBER() 需要排序语句，无排序时不分页
		if (pageSize == 0 || Strings.isNullOrEmpty(orderBy)) {
			return super.getSelectSql(selectFields, tableName, whereSql, orderBy, start, pageSize);
		}

		// orderBy goes inside OVER(...), so it must be a complete ORDER BY clause. For start 20
		// and pageSize 10, the query keeps ROWNUMBER_ 21 to 30, and Integer.toString avoids
		// MessageFormat's digit grouping.
		return MessageFormat.format(
				"SELECT * FROM (SELECT ROW_NUMBER() OVER ({3}) ROWNUMBER_, {0} FROM {1} {2}) _TOOLKIT WHERE ROWNUMBER_ > {4} AND ROWNUMBER_ <= {5}",
				selectFields, tableName, whereSql, orderBy, Integer.toString(start),
				Integer.toString(start + pageSize));
	}
}
