/*
 * Hands out one lazily built SQL-construction object per database type code, shared through a
 * single provider instance. Each lookup turns the code into a string key, returns any object
 * already cached under it, and otherwise builds the matching ConstructSQLBaseAction subclass,
 * caches it and returns it. The three lookups share one map, so an object built through any of
 * them is the one the others return for that code. The no-argument forms use
 * Config.KNOWLEDGE_DB_TYPE.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.config.Config;

import java.util.HashMap;
import java.util.Map;

public class ConstructSQLBaseActionProvider {
	/**
	 * Keys are dbType codes as decimal strings, such as "2"; values are ConstructSQLBaseAction
	 * objects. The map is a raw type, so the casts on read supply the typing.
	 */
	private Map constructSQLBaseActionMap=new HashMap();
	private static ConstructSQLBaseActionProvider instance;
	/**
	 * Synchronized on the class, so concurrent first calls create a single provider; the private
	 * constructor leaves this as the only way to obtain one.
	 */
	public synchronized static ConstructSQLBaseActionProvider getInstance() {
		if (instance==null)
			instance = new ConstructSQLBaseActionProvider();
		
		return instance;
	}
	
	public synchronized ITableOperationSql getTableOperationSql() {
		return getTableOperationSql(Config.KNOWLEDGE_DB_TYPE);
	}
	
	/**
	 * With code 2, the first call builds an OracleConstructSQLAction and caches it under "2"; each
	 * later call with 2 returns that same object from the map.
	 */
	public synchronized ITableOperationSql getTableOperationSql(int dbType) {
		
		String sKey = String.valueOf(dbType);
		ConstructSQLBaseAction baseAction=(ConstructSQLBaseAction)constructSQLBaseActionMap.get(sKey);
		if (baseAction!=null)
			return baseAction;
			
		switch (dbType) {
		case 0:
			baseAction = new HSqlDBConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 1:
			baseAction = new SybaseConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 2:
			baseAction = new OracleConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 3:
			baseAction = new DB2ConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 4:
			baseAction = new SQLServerConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 6:
			baseAction = new MySqlConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		// Unsupported codes such as 5 return null and cache nothing, so each such call runs the
		// switch again.
		default:
			return null;
		}
		return baseAction;
	}
	
	/**
	 * Uses the same default code as the other no-argument lookups, so all three return one shared
	 * object for it.
	 */
	public synchronized ISpecialTableOperationSql getSpecialTableOperationSql() {
		return getSpecialTableOperationSql(Config.KNOWLEDGE_DB_TYPE);
	}
	
	/**
	 * Supports the same codes as getTableOperationSql: 0 to 4 and 6; any other code returns null.
	 */
	public synchronized ISpecialTableOperationSql getSpecialTableOperationSql(int dbType) {
		
		String sKey = String.valueOf(dbType);
		ConstructSQLBaseAction baseAction = (ConstructSQLBaseAction) constructSQLBaseActionMap.get(sKey);
		if (baseAction!=null)
			return baseAction;
			
		switch (dbType) {
		case 0:
			baseAction = new HSqlDBConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 1:
			baseAction = new SybaseConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 2:
			baseAction = new OracleConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 3:
			baseAction = new DB2ConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 4:
			baseAction = new SQLServerConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 6:
			baseAction = new MySqlConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		default:
			return null;
		}
		return baseAction;
	}
	
	public synchronized ConstructSQLBaseAction getConstructSQLBaseAction() {
		return getConstructSQLBaseAction(Config.KNOWLEDGE_DB_TYPE);
	}
	
	/**
	 * Returns the concrete type, which the other two lookups also return under their interface
	 * types, so it can be used as either.
	 */
	public synchronized ConstructSQLBaseAction getConstructSQLBaseAction(int dbType) {
		
		String sKey = String.valueOf(dbType);
		ConstructSQLBaseAction baseAction = (ConstructSQLBaseAction) constructSQLBaseActionMap.get(sKey);
		if (baseAction!=null)
			return baseAction;
			
		switch (dbType) {
		case 0:
			baseAction = new HSqlDBConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 1:
			baseAction = new SybaseConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 2:
			baseAction = new OracleConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 3:
			baseAction = new DB2ConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 4:
			baseAction = new SQLServerConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		case 6:
			baseAction = new MySqlConstructSQLAction();
			constructSQLBaseActionMap.put(sKey, baseAction);
			break;
		default:
			return null;
		}
		return baseAction;
	}
	
	/**
	 * Private so that instances come only from getInstance.
	 */
	private ConstructSQLBaseActionProvider(){
		
	}
}
