/*
 * SQL Server feature: isRelatedDB is true and the type code is 4.
 */
package com.valrerio.knowledge.sql;

/**
 * <p>Description: SQLSERVER 特性接口类</p>
 * 
 */
public class SQLServerKnowledgeFeature implements IKnowledgeFeature {
	public boolean isRelatedDB() {
		return true;
	}
	public int getKnowledgeDBType() {
		return 4;
	}
}
