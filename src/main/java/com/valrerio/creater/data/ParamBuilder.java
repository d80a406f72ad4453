/*
 * Static factory for IParamBuilder filter fragments: single comparisons with one bound parameter,
 * raw SQL text, IN lists with inlined literals, and AND/OR combinations of other builders. Single
 * comparisons render as "<escaped field> <oper> ?" and add one parameter to an
 * InternalParamBuilder. Combinations wrap each child's SQL in parentheses and merge the children's
 * parameters in order, so placeholder order matches parameter order. Overloads taking IFieldInfo
 * pull name and type from it, and those without a paramName reuse the field name as the parameter
 * name.
 */
package com.valrerio.creater.data;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IterableUtil;
import com.valrerio.creater.data.impl.InternalParamBuilder;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.IFieldInfo;
import com.valrerio.creater.sys.StringUtil;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;

import java.math.BigDecimal;

public final class ParamBuilder {
	/**
	 * An always-false condition returned for an empty IN list, so callers still get a valid clause
	 * that matches nothing.
	 */
	public static final IParamBuilder NoResult=createSql("1 = 0");
	protected ParamBuilder(){
		
	}
	protected static final String createSingleSql(DbContext context,String fieldName,String oper){
		// Field Age with oper ">=" gives "<escaped Age> >= ?"; the single ? must match the one
		// parameter that internalCreateSingleSql adds.
		return String.format("%s %s ?", context.escapeName(fieldName),oper);
	}
	static final IParamBuilder internalCreateSingleSql(DbContext context,String fieldName,DbDataType type,String oper,String paramName,Object fieldValue){
		DataNewDebug.assertArgumentNull(context, "context", null);
    DataNewDebug.assertArgumentNullOrEmpty(fieldName, "fieldName", null);
    DataNewDebug.assertArgumentNullOrEmpty(oper, "oper", null);
    DataNewDebug.assertArgumentNullOrEmpty(paramName, "paramName", null);
    // The value is asserted non-null, so IS NULL tests are built with createSql instead, as
    // FakeDeleteInfo does.
    DataNewDebug.assertArgumentNull(fieldValue, "fieldValue", null);
    InternalParamBuilder builder=new InternalParamBuilder();
	builder.setSql(createSingleSql(context,fieldName,oper));
	builder.parameters.add(paramName,type,fieldValue);
	
	return builder;
	}
	public static final IParamBuilder createSql(String sql){
		DataNewDebug.assertArgumentNullOrEmpty(sql, "sql", null);
		InternalParamBuilder builder=new InternalParamBuilder();
		builder.setSql(sql);
		return builder;
	}
	private static final IParamBuilder linkParamBuilder(Iterable<IParamBuilder> builders,String linkOperator){
		int j=0;
		InternalParamBuilder result=new InternalParamBuilder();
		StringBuilder builder=new StringBuilder();
		for(IParamBuilder item:builders){
			String sql=item.getSql();
			
			DataNewDebug.assertNotNullOrEmpty(sql,String.format("builders参数第%s个IParamBuilder生成的Sql是空，这是不允许的", j), item);
			
			if (j > 0)
	        {
	        	builder.append(linkOperator);
	        }
			// Parentheses keep each child's own AND/OR precedence: "A = ?" and "B = ? OR C = ?"
			// joined with AND give "(A = ?) AND (B = ? OR C = ?)".
			builder.append("(").append(sql).append(")");
			
			DbParameterList itemParams=item.getParameters();
			DataNewDebug.assertNotNull(itemParams, String.format("builders参数第%s个IParamBuilder调用的Parameters返回是空，这是不允许的", j), item);
			// Children's parameters are copied in iteration order, matching the order of their ?
			// placeholders in the joined text.
			result.getParameters().add(itemParams);
			
			j++;
		}
		// No builders gives null, and exactly one returns that builder unchanged without
		// parentheses, discarding the merged copy; the first element of builders is fetched again
		// here.
		if(j==0) return null;
		if(j==1) return Iterables.getFirst(builders, null);
        result.setSql(builder.toString());
        return result;
	}
	
	public static final IParamBuilder createParamBuilder(String filterSql,IParamBuilder... builders){
		DataNewDebug.assertArgumentNullOrEmpty(filterSql, "filterSql", null);
		IParamBuilder builder=createSql(filterSql);
		// The raw filterSql goes first, so its text precedes that of the other builders.
		return createParamBuilder(Iterables.concat(IterableUtil.convert(builder),IterableUtil.convert(builders)));
	}
	public static final IParamBuilder createParamBuilder(IParamBuilder... builders) {
		return createParamBuilder(IterableUtil.convert(builders));
	}
	public static final IParamBuilder createParamBuilder(Iterable<IParamBuilder> builders){
		DataNewDebug.assertArgumentNull(builders, "builders", null);
		
		Iterable<IParamBuilder> itemBuilders = IterableUtil.skipNulls(builders);
		return linkParamBuilder(itemBuilders, " AND ");
	}
	public static final IParamBuilder createParamBuilderWithOr(String filterSql,IParamBuilder... builders){
		 DataNewDebug.assertArgumentNullOrEmpty(filterSql, "filterSql", null);
		    IParamBuilder builder=createSql(filterSql);
		    return createParamBuilderWithOr(Iterables.concat(IterableUtil.convert(builder),IterableUtil.convert(builders)));
	}
	public static final IParamBuilder createParamBuilderWithOr(IParamBuilder... builders) {
		return createParamBuilderWithOr(IterableUtil.convert(builders));
	}
	public static final IParamBuilder createParamBuilderWithOr(Iterable<IParamBuilder> builders)
	{
		DataNewDebug.assertArgumentNull(builders, "builders", null);
		Iterable<IParamBuilder> itemBuilders = IterableUtil.skipNulls(builders);
		
		return linkParamBuilder(itemBuilders," OR ");
	}
	public static final IParamBuilder createSingleSql(DbContext context,String fieldName,DbDataType type,String oper,Object fieldValue)
	{
		return createSingleSql(context,fieldName, type, oper, fieldName,fieldValue);
	}
	public static final IParamBuilder createSingleSql(DbContext context,IFieldInfo field,String oper,Object fieldValue){
		DataNewDebug.assertArgumentNull(field, "field", null);
		return createSingleSql(context,field.getFieldName(), field.getDataType(), oper, fieldValue);
	}
	public static final IParamBuilder createSingleSql(DbContext context,String fieldName,DbDataType type,String oper,String paramName,Object fieldValue)
	{
		return internalCreateSingleSql(context,fieldName, type, oper, paramName, fieldValue);
	}
	public static final IParamBuilder createSingleSql(DbContext context,IFieldInfo field,String oper,String paramName,Object fieldValue){
		DataNewDebug.assertArgumentNull(field, "field", null);
		return createSingleSql(context,field.getFieldName(), field.getDataType(), oper, paramName, fieldValue);
	}
	public static final IParamBuilder createEqualSql(DbContext context,String fieldName,DbDataType type,Object fieldValue)
	{
		return createSingleSql(context,fieldName, type, "=",fieldValue);
	}
	public static final IParamBuilder createEqualSql(DbContext context,IFieldInfo field,Object fieldValue)
	{
		return createSingleSql(context,field, "=",fieldValue);
	}
	public static final IParamBuilder createEqualSql(DbContext context,String fieldName,DbDataType type,String paramName,Object fieldValue)
	{
		return createSingleSql(context,fieldName, type, "=",paramName,fieldValue);
	}
	public static final IParamBuilder createEqualSql(DbContext context,IFieldInfo field,String paramName,Object fieldValue)
	{
		return createSingleSql(context,field, "=",paramName,fieldValue);
	}
	
	public static final IParamBuilder createInSql(DbContext context,IFieldInfo fieldName,Iterable<String> values)
	{
		DataNewDebug.assertArgumentNull(fieldName, "fieldName", null);
		DataNewDebug.assertArgumentNull(values, "values", null);
		int size=Iterables.size(values);
		// An empty list returns NoResult rather than "IN ()".
		if (size == 0){
			return NoResult;
		}
		final String seperator;
		// Only String gets quotes; Int, Byte, Short, Double and Long take the numeric path, and
		// every other type goes to throwToolkitException.
		switch (fieldName.getDataType())
		{
			case String:
			    seperator = "'";
			    break;
			case Int:
			case Byte:
			case Short:
			case Double:
			case Long:
			    seperator = "";
			    break;
			default:
				seperator="";
			    DataNewDebug.throwToolkitException(String.format("生成IN SQL语句的字段只支持字符串、整形、浮点三种类型，现在字段%s类型是%s，不在支持范围", fieldName.getFieldName(), fieldName.getDataType()), null);
			    break;
		}
		// An empty separator marks the numeric types, so the quote choice also selects the
		// formatting path.
		final boolean numeric=seperator.isEmpty();
		 Iterable<String> items= Iterables.transform(values, new Function<String,String>(){
			 @Override
			public String apply(String input) {
				if(numeric && input != null){
					// Numeric text is trimmed and normalised by BigDecimal, so " 2.50" becomes
					// 2.50 and "1e3" becomes 1000. Non-numeric text makes BigDecimal throw
					// NumberFormatException, which surfaces during the join because transform is
					// lazy.
					return new BigDecimal(input.trim()).toPlainString();
				}
				// String values are wrapped in apostrophes after escapeAposString; all values are
				// inlined in the SQL and the builder gets no parameters.
				return seperator+StringUtil.escapeAposString(input)+seperator;
			}
		});
		 Joiner joiner=Joiner.on(",").skipNulls();
		 String insql= joiner.join(items);
		 
		 String field;
		 // Without a context the field name is used unescaped.
		 if(context != null){
			 field=context.escapeName(fieldName.getFieldName()); 
		 }else{
			 field=fieldName.getFieldName();
		 }
			
		 // An Int field Qty with values "1" and "2.50" gives "<escaped Qty> IN (1,2.50)".
		 String sql=String.format("%s IN (%s)", field,insql);
		 InternalParamBuilder builder=new InternalParamBuilder();
		 builder.setSql(sql);
		 return builder;
	}
}
