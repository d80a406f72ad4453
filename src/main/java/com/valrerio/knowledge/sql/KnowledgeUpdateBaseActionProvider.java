/*
 * Hands out one cached schema-upgrade action per database type, choosing the class by the type
 * number. The no-argument lookup uses the configured type and the other takes the type as an
 * argument. Both read and fill the same map under the type's text key, so they return the same
 * instance for the same type. Lookups are synchronized, so concurrent first calls do not create
 * two actions for one type.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.config.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据库升级动作提供器，用于获取其升级动作实体类。
 */
public class KnowledgeUpdateBaseActionProvider {
	
	/**
	 * 构造函数。
	 */
	private KnowledgeUpdateBaseActionProvider(){
		// Filled lazily by the lookups; this class never removes entries.
		this.knowledgeUpdateBaseActionMap = new HashMap();
	}


	/**
	 * 获取KnowledgeUpdateBaseActionProvider实例，以获取KnowledgeUpdateBaseAction实例。
	 * 
	 * @return KnowledgeUpdateBaseActionProvider实例
	 */
	public synchronized static KnowledgeUpdateBaseActionProvider getInstance() {
		if (instance == null) {
			instance = new KnowledgeUpdateBaseActionProvider();
		}
			
		return instance;
	}
	
	
	/**
	 * 根据当前配置的数据库类型获取相应的KnowledgeUpdateBaseAction实体操作类。
	 * @return KnowledgeUpdateBaseAction
	 */
	public synchronized KnowledgeUpdateBaseAction getKnowledgeUpdateBaseAction() {
		// The key is the type as text, e.g. configured type 4 uses key "4", the same key the
		// explicit-type lookup uses for 4.
		String sKey = String.valueOf(Config.KNOWLEDGE_DB_TYPE);
		KnowledgeUpdateBaseAction updateAction = (KnowledgeUpdateBaseAction)this.knowledgeUpdateBaseActionMap.get(sKey);
		
		if (updateAction == null) {
			// Types 0, 1, 2, 3, 4 and 6 are supported; any other type returns null and nothing is
			// cached, so each later call runs the switch again.
			switch (Config.KNOWLEDGE_DB_TYPE) {
				case 0:
					updateAction = new HSqlDBKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 1:
					updateAction = new SybaseKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 2:
					updateAction = new OracleKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 3:
					updateAction = new DB2KnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 4:
					updateAction = new SQLServerKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 6:
					updateAction = new MySQLKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				default:
					updateAction = null;
			}
		}
		
		return updateAction;
	}
	
	
	/**
	 * 根据参数iDBType指定的数据库类型获取相应的KnowledgeUpdateBaseAction实体操作类。
	 * @param iDBType   数据库类型。
	 * @return KnowledgeUpdateBaseAction
	 */
	public synchronized KnowledgeUpdateBaseAction getKnowledgeUpdateBaseAction(int iDBType) {
		String sKey = String.valueOf(iDBType);
		KnowledgeUpdateBaseAction updateAction = (KnowledgeUpdateBaseAction)this.knowledgeUpdateBaseActionMap.get(sKey);
		
		if (updateAction == null) {
			// Same mapping as the configured-type lookup; for example iDBType 6 yields a
			// MySQLKnowledgeUpdateAction cached under key "6".
			switch (iDBType) {
				case 0:
					updateAction = new HSqlDBKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 1:
					updateAction = new SybaseKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 2:
					updateAction = new OracleKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 3:
					updateAction = new DB2KnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 4:
					updateAction = new SQLServerKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				case 6:
					updateAction = new MySQLKnowledgeUpdateAction();
					this.knowledgeUpdateBaseActionMap.put(sKey, updateAction);
					break;
					
				default:
					updateAction = null;
			}
		}
		
		return updateAction;
	}
	
	
	/**
	 * 按数据库类型缓存的升级动作实体类。
	 */
	private Map knowledgeUpdateBaseActionMap;
	/**
	 * Created on the first getInstance call and reused afterwards.
	 */
	private static KnowledgeUpdateBaseActionProvider instance;
	
}
