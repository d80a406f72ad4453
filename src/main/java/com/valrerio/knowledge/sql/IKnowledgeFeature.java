package com.valrerio.knowledge.sql;

/**
 * Implementations pair a database type code with whether the knowledge store relates to business
 * databases.
 */
public interface IKnowledgeFeature extends IBaseKnowledgeFeature {
	/**
	 * Whether the knowledge database relates to other business databases.
	 * @return
	 */
	public boolean isRelatedDB();	
}
