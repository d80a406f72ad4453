/*
 * Holds the bdo rows that fail the active case. PreTable creates it only when a non-empty
 * activeCase is configured.
 */
package com.valrerio.aggregator.pretable;

import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.metadata.BaseTable;

import java.sql.Connection;

public class PreInactiveTable extends BaseTable {

	public PreInactiveTable(String tableName, String qureySql, Connection bdoConnection, BaseObject baseObject) {
		super(tableName, qureySql, bdoConnection, baseObject);
	}
}
