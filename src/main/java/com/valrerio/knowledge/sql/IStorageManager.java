/*
 * Declares the storage operations a server runs against a named volume: insert, update and delete
 * of DNObject records and searches over AbstractMetadata, each narrowed by Condition filters. The
 * search overloads add, step by step, sorting, a row limit, paging, fetched properties, grouping
 * with selected fields and an explicit database type. The paged forms return SearchResult, so
 * objects and a total count come back together.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FetchPropertys;

import java.sql.SQLException;
import java.util.List;

/**
 * 存储管理对象接口，服务器存储相关功能接口
 * 
 */
public interface IStorageManager {
	
	/**
	 * The three insert forms differ only in whether the system-volume flag and a database type
	 * code are passed explicitly or left to the shorter form.
	 */
	public int insert(String volumeName, DNObject obj);
	public int insert(String volumeName, DNObject obj, boolean isSysVolume);
	public int insert(int dbType, String volumeName, DNObject obj, boolean isSysVolume);
	
	public int delete(String volumeName, AbstractMetadata objArray, Condition... conditions);
	public int update(String volumeName, DNObject obj, Condition... conditions);
	public int update(String volumeName, DNObject obj, Condition[] conditions, boolean isSysVolume);
	
	public List search(String volumeName, AbstractMetadata obj, Condition... conditions);
	/**
	 * startIndex and totalCount describe the wanted page, and needTotalCount says whether
	 * SearchResult should carry the overall match count as well.
	 */
	public SearchResult search(String volumeName, AbstractMetadata obj,
			Condition[] conditions, Sort[] sorts, int startIndex,
			int totalCount, boolean needTotalCount);
	public List search(String volumeName, AbstractMetadata obj, Condition[] conditions,
			Sort[] sorts, long limit, boolean isRow);
	public SearchResult search(String volumeName, AbstractMetadata obj,
			Condition[] conditions, Sort[] sorts, long limit, boolean isRow,
			int startIndex, int totalCount, boolean needTotalCount);
	public SearchResult search(String volumeName, AbstractMetadata obj,
			Condition[] conditions, FetchPropertys fetchPropertys, Sort[] sorts,
			long limit, boolean isRow, int startIndex, int totalCount,
			boolean needTotalCount);
	public List search(String volumeName, AbstractMetadata obj, Condition[] conditions, String groupFieldName, String[] selectFields);
	public List search(String volumeName, AbstractMetadata obj, Condition[] conditions,
			Sort[] sorts, long limit, String groupFieldName,
			String[] selectFields, boolean isRow);
	public SearchResult search(int dbType, String volumeName, AbstractMetadata obj,
			Condition[] conditions, FetchPropertys fetchPropertys, Sort[] sorts,
			long limit, String groupFieldName, String[] selectFields,
			boolean isRow, int startIndex, int totalCount, boolean needTotalCount);
	
	/**
	 * 查询字段的不重复取值
	 * @param volume
	 * @param objs
	 * @param fieldName
	 * @return
	 * @throws SQLException
	 */
	public String[] distinctFieldSearch(String volume, AbstractMetadata objs, String fieldName) throws SQLException;
	/**
	 * Unlike the other lookups, the distinct-value searches declare SQLException, so callers must
	 * handle it.
	 */
	public String[] distinctFieldSearch(String volume, AbstractMetadata objs, String fieldName, boolean isRow) throws SQLException;
	
	/**
	 * 获取总条数，分页查询使用
	 * @param volume
	 * @param objs
	 * @param conditions
	 * @return 总条数
	 */
	public long getTotalCount(String volume, AbstractMetadata objs,
			Condition[] conditions);
}
