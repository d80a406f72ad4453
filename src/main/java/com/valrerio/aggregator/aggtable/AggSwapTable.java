/*
 * A BaseTable for the swap member of an aggregate table pair; it adds no behaviour of its own.
 */
package com.valrerio.aggregator.aggtable;

import com.valrerio.aggregator.metadata.BaseObject;
import com.valrerio.aggregator.metadata.BaseTable;

import java.sql.Connection;

public class AggSwapTable extends BaseTable {

	public AggSwapTable(String name, String dataSql, Connection bdoConnection, BaseObject baseObject) {
		super(name, dataSql, bdoConnection, baseObject);

	}

}
