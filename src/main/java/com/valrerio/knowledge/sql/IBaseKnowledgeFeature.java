package com.valrerio.knowledge.sql;

/**
 * <p>
 * Description : Knowledge DB type
 * </p>
 */
public interface IBaseKnowledgeFeature {
	
	/**
	 * @return the knowledge database type
	 */
	public int getKnowledgeDBType();
}
