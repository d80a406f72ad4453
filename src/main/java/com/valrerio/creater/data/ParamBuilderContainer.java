/*
 * Combines SQL condition fragments into one clause by wrapping each in parentheses and joining
 * them with AND, while gathering the parameters of added builders into one list. Plain strings and
 * other builders both pass through addSql, so the joining rule lives in one place.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.google.common.base.Strings;

public final class ParamBuilderContainer implements IParamBuilder {

	private final StringBuilder sql;

	private final DbParameterList params;
	
	public ParamBuilderContainer() {
		sql = new StringBuilder();
		params = new DbParameterList();
	}

	@Override
	public final String getSql() {
		return sql.toString();
	}

	@Override
	public final DbParameterList getParameters() {
		return params;
	}

	public final boolean isEmpty() {
		return sql.length() == 0;
	}
	
	public final void add(IParamBuilder builder){
		if (builder == null)
			return;
		// builder生成的Sql不能为空
		String sql = builder.getSql();
		DataNewDebug.assertNotNullOrEmpty(sql, "传入参数builder生成的Sql为空，这是不允许的", builder);
		addSql(sql);
		
		// IParamBuilder的Parameters是不能为NULL的
		DbParameterList parameters = builder.getParameters();
		DataNewDebug.assertNotNull(parameters, "传入参数builder调用GetParameters返回为空，这是不允许的", builder);
		params.add(parameters);
	}

	private final void addSql(String sql) {
		// 有Sql的话加上连接词
		if (this.sql.length() == 0) {
			this.sql.append("(").append(sql).append(")");
		} else {
			// For example, adding "a = ?" then "b = ?" yields "(a = ?) AND (b = ?)"; the
			// parentheses stop an OR inside a fragment from escaping the AND.
			this.sql.append(" AND ").append("(").append(sql).append(")");
		}
	}
	
	/**
	 * 增加一个sql语句，用AND连接
	 * */
	public final void add(String sql){
		// Empty input is skipped so no bare () is appended.
		if (Strings.isNullOrEmpty(sql))
			return;
		addSql(sql);
	}
	
	/**
	 * 复制一个ParamBuilderContainer
	 * @return 新的ParamBuilderContainer
	 * */
	public final ParamBuilderContainer copy(){
		ParamBuilderContainer result = new ParamBuilderContainer();
		result.sql.append(sql.toString());
		result.params.add(params);
		return result;
	}
}
