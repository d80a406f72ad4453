/*
 * Describes DB2 as the knowledge store: a related database with type code 3.
 */
package com.valrerio.knowledge.sql;

public class DB2KnowledgeFeature implements IKnowledgeFeature {

	public boolean isRelatedDB() {
		return true;
	}

	public int getKnowledgeDBType() {
		return 3;
	}

}
