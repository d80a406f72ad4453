package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;

import java.sql.SQLException;
import java.util.List;

/**
 * 知识库更新（升级）接口定义。
 * 
 */
public interface IKnowledgeUpdate {
	
	/**
	 * 生成添加列的SQL语句
	 * @param sDBOwner  Oracle中的用户名，SQLServer中的数据库名。
	 * @param sTableName  表名称。
	 * @param newFldMetadata  新字段的元数据定义信息。
	 * @param sConstraintName  如果有约束名则在该参数中提供。
	 * @return 生成的添加新列的SQL语句。
	 */
	String getAddColumnSql(String sDBOwner, String sTableName, AbstractMetadata newFldMetadata, String sConstraintName);
	
	
	/**
	 * 生成删除列的SQL列表，有些数据库需要先删除约束，在删除列。对于这些数据库，返回的列表大小为2，否则返回的列表大小为1。注意，约束名不是物理库中的名称，而是知识库管理模块抽象的名称。
	 * @param sDBOwner  Oracle中为用户名，SQLServer中为数据库名称。
	 * @param sTableName  表名称。
	 * @param sFldName   列名称。
	 * @param sConstraintName  抽象的约束名称，如果没有，则可为null.
	 * @return  SQL语句列表。
	 */
	List getDropColumnSql(String sDBOwner, String sTableName, String sFldName, String sConstraintName);
	
	
	/**
	 * 生成添加索引的SQL列表，某些数据库中可能会同时对多个列添加索引，这些列的名称要在参数中一次性的传入。
	 * @param sTableName  表名称。
	 * @param fieldNames  索引列表。
	 * @return  SQL语句列表。
	 */
	List getAddIndexSQL(String sTableName, String[] fieldNames);
	
	
	/**
	 * 生成删除索引的SQL列表，某些数据库中可能会同时删除添加索引，多个列名之间用逗号分隔。
	 * @param sTableName  表名称。
	 * @param sIdxName  索引名称列表。格式为：索引名称[,索引名称]。
	 * @return  SQL语句列表。
	 */
	List getDropIndexSql(String sTableName, String sIdxName);
	
	
	/**
	 * 更新数据库。<br>
	 * 如果知识库中没有对应的表，则将知识库中的表以及数据添加到数据库中，否则再检查表中的字段、键、索引等是否存在，
	 * 如果存在则不处理；否则将新增的一下内容添加到知识库的物理库中；
	 * 更新知识库中所有对象的结构并获取数据对象列表。
	 * @param metas   元数据列表。
	 * @param isForceUpdate  强制更新，不考虑各对象是否创建。
	 * @param newVolume  是否为新建知识库。
	 * @return   创建操作是否成功。
	 * @throws   KnowledgeUpdateException 更新异常处理，返回错误信息。
	 * @throws   SQLException SQL 语句执行异常。
	 */
	boolean updateDataBase(AbstractMetadata[] metas, boolean isForceUpdate, boolean newVolume) throws KnowledgeUpdateException, SQLException;
	
	
	/**
	 * 单独升级某个知识库，一般用于升级系统知识库。
	 * @param metas   元数据列表。
	 * @param force   是否为强制合并。
	 * @param volume  数据库类型、报警信息知识库等。
	 * @return  合并是否正常。
	 * @throws KnowledgeUpdateException   知识库更新时异常错误。
	 * @throws SQLException   SQL语句执行异常。
	 */
	boolean updateVolumeStandalone(AbstractMetadata[] metas, boolean force, int volume) throws KnowledgeUpdateException, SQLException;
	
}
