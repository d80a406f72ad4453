/*
 * Holds the rows that the bdo's active-case SQL selects. PreTable builds it and alternates it with
 * the swap table.
 */
package com.valrerio.aggregator.pretable;

import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.metadata.BaseTable;

import java.sql.Connection;

public class PreActiveTable extends BaseTable {

	public PreActiveTable(String tableName, String qureySql, Connection bdoConnection, BaseObject baseObject) {
		super(tableName, qureySql, bdoConnection, baseObject);
	}
}
