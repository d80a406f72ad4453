/*
 * Records the last SQL text run for one result set.
 */
package com.valrerio.db.pool;

public class InfoResultSet{
	private String lastSQL = null;

	public String getLastSQL() {
		return lastSQL;
	}

	public void setLastSQL(String lastSQL) {
		this.lastSQL = lastSQL;
	}
}
