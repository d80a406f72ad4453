package com.valrerio.knowledge.sql;

/**
 * Sybase 知识库数据库特性。
 */
public class SybaseKnowledgeFeature implements IKnowledgeFeature {

	/**
	 * 是否是关系数据库
	 * 
	 * @return boolean
	 */
	public boolean isRelatedDB() {
		// Sybase is always treated as relational.
		return true;
	}

	/**
	 * 返回数据库的类型
	 * 
	 * @return int
	 */
	public int getKnowledgeDBType() {
		// Same code 1 as SybaseConstructSQLAction.
		return 1;
	}
}
