/*
 * Built from the same active SQL as the active table, so PreTable can load into whichever of the
 * two is empty.
 */
package com.valrerio.aggregator.pretable;

import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.metadata.BaseTable;

import java.sql.Connection;

public class PreSwapTable extends BaseTable {

	public PreSwapTable(String tableName, String qureySql, Connection bdoConnection, BaseObject baseObject) {
		super(tableName, qureySql, bdoConnection, baseObject);
	}
}
