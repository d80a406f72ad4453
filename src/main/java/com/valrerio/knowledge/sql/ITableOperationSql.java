package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.Sort;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.FetchPropertys;

import java.sql.SQLException;
import java.util.List;

/**
 *  表操作语句构译器，将各种表操作语句封装成数据库对应的相应的SQL
 * 
 */
public interface ITableOperationSql{
	/**
	 * This is a property key for reading a field's name, shared by the SQL builders.
	 */
	public static final String PROP_NAME_FIELD_NAME = "fieldName";
	/**
	 * 建表语句
	 * @param metadata 元数据对象
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public String constructCreateTableSql(AbstractMetadata metadata, boolean isSysVolume);
	
	/**
	 * 清空表数据SQL生成
	 * @param metadata
	 * @param isSysVolume
	 * @return
	 */
	public String constructTruncateTableSql(AbstractMetadata metadata, boolean isSysVolume);
	/**
	 * 删除SQL生成语句
	 * @param tableName 表名
	 * @param metadata 元数据对象
	 * @param allDo 所有删除对象
	 * @param conditions 条件对象
	 * @param opWhereSql 原始where后的SQL语句
	 * @param recordLimit 限制处理记录条数
	 * @param isDistinct 是否去掉重复记录
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public List constructDeleteSQL(String tableName, AbstractMetadata metadata, AbstractMetadata allDo, 
			Condition[] conditions, String opWhereSql, int recordLimit, boolean isDistinct, boolean isSysVolume);
	
	/**
	 * 外部表过滤条件SQL创建，用于表连接
	 * @param tableName
	 * @param metadata
	 * @param opWhereSql
	 * @param noJoinLinks
	 * @param isSysVolume
	 * @return
	 */
	public String constructFilterJoinSql(String tableName, AbstractMetadata metadata, String opWhereSql, String[] noJoinLinks, boolean isSysVolume);
	
	/**
	 * 创建DN(JDBC)对象各属性值插入语句，用DN(JDBC)数据集创建插桩数据库数据
	 * 导数据到knowledge
	 * @param tableName 表名
	 * @param objValue 数据对象值  {fn:"xx", ln:"xx"...}
	 * @param metadata 元数据
	 * @param dbType 导数据格式  用于日期处理
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public List constructInsertSQL(String tableName, DNObject objValue, DNObject metadata, int dbType, boolean isSysVolume);
	/**
	 * 表连接SQL生成
	 * @param tableName 表名
	 * @param mainMeta 主从表原始元数据
	 * @param dnMetadata
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public String conStructJoinSql(String tableName, AbstractMetadata mainMeta, AbstractMetadata dnMetadata, boolean isSysVolume);
	/**
	 * 查找SQL生成
	 * @param tableName 表名
	 * @param metadata 元数据
	 * @param conditions 条件对象
	 * @param sort 排序规则
	 * @param limit 限制处理记录条数
	 * @param groupFieldName 分组字段
	 * @param fields 查询字段
	 * @param isDistinct 是否去重
	 * @return
	 */
	public String constructSearchSQL(String tableName, AbstractMetadata metadata, Condition[] conditions, 
			Sort[] sort, long limit, String groupFieldName, String[] fields, boolean isDistinct);
	
	/**
	 * This matches the other constructSearchSQL, with fetchPropertys added to choose what gets
	 * fetched.
	 */
	public String constructSearchSQL(String tableName, AbstractMetadata metadata, Condition[] conditions,
			FetchPropertys fetchPropertys, Sort[] sort, long limit, String groupFieldName, String[] fields, boolean bIsDistinct);
	
	/**
	 * 更新语句SQL生成
	 * @param tableName 表名
	 * @param paramdo 修改后对象 格式: {fn:"xx", ln:"yy"}
	 * @param oldObj 原对象
	 * @param conditions 条件对象
	 * @param opWhereSql 同删除接口相应参数
	 * @param recordLimit 限制处理记录条数
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public List constructUpdateSQL(String tableName, DNObject paramdo, DNObject oldObj, Condition[] conditions, String opWhereSql, int recordLimit, boolean isSysVolume);
	
	/**
	 * 生成过滤条件where语句SQL
	 * @param tableName 表名
	 * @param metadata
	 * @param conditions 条件对象
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public String constructWhereSql(String tableName, AbstractMetadata metadata, Condition[] conditions, boolean isSysVolume);
	
	/**
	 * 生成排序规则SQL
	 * @param tableName 表名
	 * @param metadata 元数据
	 * @param sorts 排序方式
	 * @param isSysVolume 是否系统卷
	 * @return
	 */
	public String constructOrderBySql(String tableName, AbstractMetadata metadata, Sort[] sorts, boolean isSysVolume);
	
	/**
	 * 获取表主键值
	 * @param tableName
	 * @param metadata
	 * @param key
	 * @param isSysVolume
	 * @return
	 */
	public long getIdentity(String tableName, AbstractMetadata metadata, String key, boolean isSysVolume);
	
	/**
	 * 统计记录条数SQL生成
	 * @param tableName
	 * @param metadata
	 * @param conditions
	 * @param isSysVolume
	 * @return
	 */
	public String constructCountSql(String tableName, AbstractMetadata metadata,
			Condition[] conditions, boolean isSysVolume);
	
	/**
	 * 创建索引SQL
	 * @param metadata
	 * @param isSysVolume
	 * @return
	 */
	public List constructCreateIndexSql(AbstractMetadata metadata, boolean isSysVolume);
	
	/**
	 * 判断数据库是否存在
	 * @param databaseName
	 * @return
	 * @throws KnowledgeInitException
	 * @throws SQLException
	 */
	public boolean isDatabaseExists(String databaseName) throws KnowledgeInitException, SQLException;
	
	/**
	 * 判断表是否存在
	 * @param databaseName
	 * @param schemaName
	 * @param tableName
	 * @return
	 */
	public boolean isTableExists(String databaseName, String schemaName,String tableName);

	/**
	 * 判断列是否存在
	 * @param databaseName
	 * @param schemaName
	 * @param tableName
	 * @param columnName
	 * @return
	 */
	public boolean isColumnExists(String databaseName,String schemaName,String tableName,String columnName);
	
	/**
	 * 判断数据库用户是否存在
	 * @return boolean 
	 */
	public boolean isDatabaseUserExists(String volumeName, String user, boolean isSysVolume);
	
}
