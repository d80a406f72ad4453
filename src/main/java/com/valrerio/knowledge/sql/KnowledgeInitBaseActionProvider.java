/*
 * Creates and caches one initialization action per key, where the key is derived from a volume
 * name and a database type, and the database type decides which class is built. Both lookup
 * methods share the same map, so an action created by one is returned by the other when their keys
 * match. removeRegisteredBaseAction drops an entry, so the next lookup builds a fresh action. All
 * public methods synchronize on the single instance, which makes the check-then-create step
 * atomic.
 */
package com.valrerio.knowledge.sql;

import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.object.HappyServerMetadataDefine;
import com.valrerio.knowledge.storager.VolumeStorager;

import java.util.HashMap;
import java.util.Map;

/**
 * <h2>初始化动作提供器。</h2>
 * 用于获取初始化动作实体类。
 * 
 */
public class KnowledgeInitBaseActionProvider {
	
	/**
	 * Raw map from init-action key string to its cached KnowledgeInitBaseAction; created once in
	 * the private constructor.
	 */
	private Map knowledgeInitBaseActionMap;
	private static KnowledgeInitBaseActionProvider instance;

	
	/**
	 * 获取初始化动作提供器实例。
	 * 
	 * @return KnowledgeInitBaseActionProvider实例
	 */
	public static synchronized KnowledgeInitBaseActionProvider getInstance() {
		// Created lazily; because the method is synchronized, concurrent first calls share one
		// instance.
		if (instance == null) {
			instance = new KnowledgeInitBaseActionProvider();
		}
		
		return instance;
	}
	
	
	/**
	 * 根据参数volumeName以及当前配置的数据库类型获取相应的初始化动作实体类，创建后缓存以便复用。
	 * @param volumeName
	 * @return KnowledgeInitBaseAction，不支持的数据库类型返回null
	 */
	public synchronized KnowledgeInitBaseAction getKnowledgeInitBaseAction(String volumeName) {
		KnowledgeInitBaseAction initAction = null;
		String key = KnowledgeUtil.getInitActionKey(volumeName, Config.KNOWLEDGE_DB_TYPE);
		
		// A null or blank key short-circuits to null, so no action is created or cached for it.
		if (key == null || key.trim().length() <= 0) {
			return initAction;
		}
		
		initAction = (KnowledgeInitBaseAction)this.knowledgeInitBaseActionMap.get(key);
		if (initAction == null) {
			// Types 0, 1, 2, 3, 4 and 6 each get their own class; any other type returns null
			// without caching, so a later call tries again. Each new action receives the volume
			// metadata computed from HappyServerMetadataDefine at this moment and keeps it for as
			// long as it stays cached.
			switch (Config.KNOWLEDGE_DB_TYPE) {
				case 0:
					initAction = new HSqlDBKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 1:
					initAction = new SybaseKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 2:
					initAction = new OracleKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 3:
					initAction = new DB2KnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 4:
					initAction = new SQLServerKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 6:
					initAction = new MysqlKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
				
				default:
					initAction = null;
			}
		}
		
		return initAction;
	}
	
	
	/**
	 * 根据参数dbType和volumeName获取相应的初始化动作实体类，创建后缓存以便复用。
	 * @param dbType   数据库类型。
	 * @param volumeName
	 * @return KnowledgeInitBaseAction，不支持的数据库类型返回null
	 */
	public synchronized KnowledgeInitBaseAction getKnowledgeInitBaseAction(int dbType, String volumeName) {
		KnowledgeInitBaseAction initAction = null;
		String key = KnowledgeUtil.getInitActionKey(volumeName, dbType);
		
		if (key == null || key.trim().length() <= 0) {
			return initAction;
		}
		
		initAction = (KnowledgeInitBaseAction)this.knowledgeInitBaseActionMap.get(key);
		if (initAction == null) {
			// Same construction as the configured-type lookup, but driven by the dbType argument
			// and covering types 0 through 4; any other value returns null and caches nothing.
			switch (dbType) {
				case 0:
					initAction = new HSqlDBKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 1:
					initAction = new SybaseKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 2:
					initAction = new OracleKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 3:
					initAction = new DB2KnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				case 4:
					initAction = new SQLServerKnowledgeInitAction(volumeName, VolumeStorager.getNewVolumeMetadatas(HappyServerMetadataDefine.getInstance()));
					this.knowledgeInitBaseActionMap.put(key, initAction);
					break;
					
				default:
					initAction = null;
			}
		}
		
		return initAction;
	}
	
	
	/**
	 * 移除指定知识库已注册的初始化动作。
	 * @param volumeName
	 */
	public synchronized void removeRegisteredBaseAction(String volumeName) {
		// Uses the one-argument key form, so an entry is removed only if this key equals the one a
		// lookup method stored.
		String key = KnowledgeUtil.getInitActionKey(volumeName);
		if (key == null || key.trim().length() <= 0) {
			return;
		}
		
		this.knowledgeInitBaseActionMap.remove(key);
	}
	
	
	private KnowledgeInitBaseActionProvider() {
		this.knowledgeInitBaseActionMap = new HashMap();
	}
}
