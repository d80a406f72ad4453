/*
 * MySQL feature: isRelatedDB is true and the type code is 6.
 */
package com.valrerio.knowledge.sql;

/**
 * <p>Description: MySql 特性接口类</p>
 * 
 */
public class MySqlKnowledgeFeature implements IKnowledgeFeature {
	public boolean isRelatedDB() {
		return true;
	}
	public int getKnowledgeDBType() {
		return 6;
	}
}
