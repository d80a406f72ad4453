/*
 * Static helpers that run one SQL statement or build table metadata, each creating a fresh
 * DbCommand over the given DbContext and delegating to it. The IParamBuilder overloads take a
 * statement head and append the builder's condition as a WHERE clause, then hand off to the plain
 * or the parameterised overload. executeScalar returns the command's single value and
 * executeNonQuery its int result.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.creater.metadata.ITableScheme;
import com.google.common.base.Strings;

public final class DbUtil {
	public static ITableScheme createTableScheme(String tableName,String keyFields,DbContext context) {
		DbCommand command=new DbCommand(context);
		return command.createTableScheme(tableName,keyFields);
	}
	public static ITableScheme createTableScheme(String tableName,String keyFields,String fields,DbContext context) {
		DbCommand command=new DbCommand(context);
		return command.createTableScheme(tableName,keyFields,fields);
	}
	public static ITableScheme createTableScheme(String tableName,DbContext context) {
		DbCommand command=new DbCommand(context);
		return command.createTableScheme(tableName);
	}
	public static Object executeScalar(String sql,DbContext context) {
		DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", null);
		DataNewDebug.assertArgumentNull(context, "context", null);
		DbCommand command=new DbCommand(context);
		command.setCommandText(sql);
		return command.executeScalar();
	}
	public static Object executeScalar(String sql,DbContext context,DbParameterList parameterlist) {
		DataNewDebug.assertArgumentNull(parameterlist, "parameterlist", null);
		DbCommand command=new DbCommand(context);
		command.setCommandText(sql);
		return command.executeScalar(parameterlist);
	}
	public static Object executeScalar(String headSql,DbContext context,IParamBuilder builder) {
		DataNewDebug.assertArgumentNullOrEmpty(headSql, "headSql", null);
		DataNewDebug.assertArgumentNull(builder, "builder", null);
		String whereSql=builder.getSql();
		// With no condition the head runs alone and the builder's parameters are not passed;
		// otherwise a builder with sql "A = ?" turns "SELECT COUNT(*) FROM T" into "SELECT
		// COUNT(*) FROM T WHERE A = ?", bound with the builder's parameters.
		if(Strings.isNullOrEmpty(whereSql)) {
			return executeScalar(headSql,context);
		}else {
			String sql=headSql+" WHERE "+whereSql;
			
			return executeScalar(sql,context,builder.getParameters());
		}
	}
	public static int executeNonQuery(String sql,DbContext context) {
		DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", null);
		DataNewDebug.assertArgumentNull(context, "context", null);
		DbCommand command=new DbCommand(context);
		command.setCommandText(sql);
		return command.executeNonQuery();
	}
	public static int executeNonQuery(String sql,DbContext context,DbParameterList parameterList) {
		DataNewDebug.assertArgumentNull(parameterList, "parameterList", null);
		DbCommand command=new DbCommand(context);
		command.setCommandText(sql);
		return command.executeNonQuery(parameterList);
	}
	public static int executeNonQuery(String headSql,DbContext context,IParamBuilder builder) {
		DataNewDebug.assertArgumentNullOrEmpty(headSql, "headSql", null);
		DataNewDebug.assertArgumentNull(builder, "builder", null);
		String whereSql=builder.getSql();
		// Same split as the executeScalar overload: an empty condition leaves headSql untouched
		// with no WHERE clause, and a non-empty one is appended after " WHERE " with the builder's
		// parameters.
		if(Strings.isNullOrEmpty(whereSql)) {
			return executeNonQuery(headSql,context);
		}else {
			String sql=headSql+" WHERE "+whereSql;
			
			return executeNonQuery(sql,context,builder.getParameters());
		}
	}
}
