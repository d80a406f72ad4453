/*
 * Describes HSQLDB as the knowledge store: not a related database, with type code 0.
 */
package com.valrerio.knowledge.sql;

public class HSqlDBKnowledgeFeature implements IKnowledgeFeature {

	public boolean isRelatedDB() {
		return false;
	}

	public int getKnowledgeDBType() {
		return 0;
	}

}
