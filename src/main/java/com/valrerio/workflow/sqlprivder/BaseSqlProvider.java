package com.valrerio.workflow.sqlprivder;

import java.text.MessageFormat;

/**
 * SQL生成器基类，不分页.
 */
public abstract class BaseSqlProvider implements ISqlProvider {


	protected BaseSqlProvider() {

	}

	/**
	 * 生成SELECT语句.
	 * 
	 * @param selectFields
	 *            字段.
	 * @param tableName
	 *            表名.
	 * @param whereSql
	 *            WHERE语句.
	 * @param orderBy
	 *            排序语句.
	 * @return 返回生成的SELECT语句.
	 */
	protected final String getDefaultSelectSql(String selectFields, String tableName, String whereSql,
			String orderBy) {
		// Empty where or order parts leave extra spaces; whereSql and orderBy must carry their own
		// WHERE and ORDER BY keywords.
		return MessageFormat.format("SELECT {0} FROM {1} {2} {3}", selectFields, tableName, whereSql, orderBy);
	}

	/**
	 * The default ignores start and pageSize and returns every row.
	 */
	@Override
	public String getSelectSql(String selectFields, String tableName, String whereSql, String orderBy, int start,
			int pageSize) {
		return getDefaultSelectSql(selectFields, tableName, whereSql, orderBy);
	}

}
