/*
 * Oracle variant of the knowledge-base initializer; it keeps all of the base class's
 * initialization and only reports type code 2.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.object.AbstractMetadata;

/**
 * Oracle数据库操作类；
 */
public class OracleKnowledgeInitAction extends KnowledgeInitBaseAction {
	
	/**
	 * 构造函数，传入参数;
	 * @param databaseName 数据库名称；
	 * @param metadatas 表、函数、视图等。
	 */
	public OracleKnowledgeInitAction(String databaseName,
			AbstractMetadata[] metadatas) {
		super(databaseName, metadatas);
	}

	
	public int getKnowledgeDBType() {
		return 2;
	}

}
