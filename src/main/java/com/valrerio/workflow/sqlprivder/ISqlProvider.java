package com.valrerio.workflow.sqlprivder;

/**
 * Builds a SELECT statement for one database type; a pageSize of 0 means no paging, and start
 * counts rows to skip from 0.
 */
public interface ISqlProvider {

	/**
	 * 获取SELECT SQL.
	 * 
	 * @param selectFields
	 *            查询字段.
	 * @param tableName
	 *            表名.
	 * @param whereSql
	 *            WHERE语句.
	 * @param orderBy
	 *            排序语句.
	 * @param start
	 *            起始位置.
	 * @param pageSize
	 *            页面大小.
	 * @return 生成的SELECT语句.
	 */
	String getSelectSql(String selectFields, String tableName, String whereSql, String orderBy, int start, int pageSize);

}
