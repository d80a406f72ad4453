package com.valrerio.creater.data;

import com.valrerio.creater.metadata.IFieldInfo;

/**
 * Holds database-specific SQL generation: paging, functions, unique ids and name escaping.
 */
public interface ISqlProvider {
	/**
	 *     生成列表SQL句子
	 * @param whereSql 查询Sql语句部分
	 * @param orderSql 排序Sql语句
	 * @param pageIndex 开始页
	 * @param pageSize 页大小
	 */
	IListSqlContext getListSql(String tableName,String whereSql,IFieldInfo[] fields,String orderSql,String groupSql,int pageIndex,int pageSize);
	String getFunction(String functionName,Object...parameters);
	String getUniId(String nickName,DbContext context);
	void setListData(IListSqlContext listContext,ISimpleAdapter adapter,DataSet ds,int startIndex, int pageSize,String tableTag);
	String escapeName(String name);
}
