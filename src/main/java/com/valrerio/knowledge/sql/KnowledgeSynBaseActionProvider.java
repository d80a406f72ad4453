/*
 * Hands out one cached synchronization action per database type. Type 2 gets the Oracle-specific
 * class and every other type gets the generic base class, so a lookup never returns null. The
 * no-argument form uses the configured database type, and the synchronized lookup keeps concurrent
 * callers on one instance per type.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>知识库同步动作提供器。</h1>
 * 用于获取其同步动作实体类。
 */
public class KnowledgeSynBaseActionProvider {
	
	private static KnowledgeSynBaseActionProvider instance = null;
	
	
	/**
	 * 构造函数，创建同步动作缓冲Map。
	 */
	private KnowledgeSynBaseActionProvider(){
		knowledgeSynBaseActionMap = new HashMap();
	}


	/**
	 * 获取KnowledgeSynBaseActionProvider实例，以获取KnowledgeSynBaseAction实例。
	 * 
	 * @return KnowledgeSynBaseActionProvider实例
	 */
	public synchronized static KnowledgeSynBaseActionProvider getInstance() {
		if (instance == null) {
			instance = new KnowledgeSynBaseActionProvider();
		}
			
		return instance;
	}
	
	
	public synchronized KnowledgeSynBaseAction getKnowledgeSynBaseAction(int iDBType) {
		KnowledgeSynBaseAction synAction = null;
		// The key is the type as text, e.g. 2 becomes "2"; unknown types are cached too, each
		// under its own key.
		String sKey = String.valueOf(iDBType);
		synAction = (KnowledgeSynBaseAction)knowledgeSynBaseActionMap.get(sKey);
		
		if (synAction == null) {
			switch (iDBType) {
				case 2:
					synAction = new OracleKnowledgeSynAction();
					knowledgeSynBaseActionMap.put(sKey, synAction);
					break;
					
				default:
					synAction = new KnowledgeSynBaseAction();
					knowledgeSynBaseActionMap.put(sKey, synAction);
					break;
			}
		}
		
		return synAction;
	}
	
	
	public KnowledgeSynBaseAction getKnowledgeSynBaseAction() {
		return getKnowledgeSynBaseAction(Config.KNOWLEDGE_DB_TYPE);
	}
	
	
	/**
	 * 同步动作实体缓冲Map，避免为同一数据库类型频繁创建实体类。<br>
	 * key：数据库类型;<br>
	 * value:实体类。
	 */
	private Map knowledgeSynBaseActionMap;
}
