/*
 * Oracle provider registered as ORACLE that pages by wrapping the query in two ROWNUM filters. It
 * returns the unpaged base query when pageSize is 0.
 */
package com.valrerio.workflow.sqlprivder;

import com.valrerio.core.sys.annotation.InstancePlugIn;

import java.text.MessageFormat;

@InstancePlugIn
@SqlProvider(createDate = "2016-08-24", author = "Developer", description = "MySql数据库SQL生成器", regName = "ORACLE")
public class OracelSqlProvider extends BaseSqlProvider {

	public static final ISqlProvider Instance = new OracelSqlProvider();

	private OracelSqlProvider() {

	}

	@Override
	public String getSelectSql(String selectFields, String tableName, String whereSql, String orderBy, int start,
			int pageSize) {
		if (pageSize == 0) {
			return super.getSelectSql(selectFields, tableName, whereSql, orderBy, start, pageSize);
		}
		// ROWNUM is assigned over the ordered inner result. The middle query keeps the first
		// start+pageSize rows and the outer query drops the first start rows. For start 20 and
		// pageSize 10, it keeps ROWNUMBER_ 21 to 30.
		return MessageFormat.format(
				"SELECT * FROM (SELECT ROWNUM ROWNUMBER_, DD.* FROM (SELECT {0}  FROM {1} {2} {3}) DD WHERE ROWNUM <= {4}) YY WHERE ROWNUMBER_ > {5}",
				selectFields, tableName, whereSql, orderBy, Integer.toString(start + pageSize),
				Integer.toString(start));
	}
}
