package com.valrerio.creater.data;

/**
 * The list SQL a provider builds for one page of a table.
 */
public interface IListSqlContext {
	String getListSql();

	/**
	 * Wraps the list SQL: format holds one %s that takes the current SQL.
	 */
	void joinSql(String format);
}
