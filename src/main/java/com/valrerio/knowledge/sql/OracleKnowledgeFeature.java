/*
 * Oracle feature: isRelatedDB is true and the type code is 2.
 */
package com.valrerio.knowledge.sql;

/**
 * <p>Description: Oracle 特性接口类</p>
 * 
 */
public class OracleKnowledgeFeature implements IKnowledgeFeature {
	public boolean isRelatedDB() {
		return true;
	}
	public int getKnowledgeDBType() {
		return 2;
	}
}
