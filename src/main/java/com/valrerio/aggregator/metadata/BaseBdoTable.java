/*
 * Base for tables built from a BaseObject, with subclasses supplying creation, update, removal and
 * query-SQL generation.
 */
package com.valrerio.aggregator.metadata;

import java.sql.SQLException;

public abstract class BaseBdoTable {
	
	private final BaseObject baseObject;
	public String querySql;
	public boolean loaded;
	
	public BaseBdoTable(BaseObject baseObject){
			this.baseObject = baseObject;
			// initialize() runs inside this constructor before subclass field initialisers, so
			// overrides see only baseObject and default field values.
			initialize();
	}
	
	abstract public void initialize();
	
	abstract public void cloneTableColumnList();
	
	abstract public boolean generateTable() throws SQLException;
	
	abstract public boolean updateTable() throws SQLException;

	abstract public boolean removeTable() throws SQLException;
	
	abstract public void generateQuerySql();
	
	public BaseObject getBaseObject() {
		return baseObject;   
	}

	public String getQuerySql() {
		// The SQL is rebuilt on every call.
		generateQuerySql();
		return querySql;
	}
	
	public boolean isLoaded() {
		return loaded;    
	}
}
