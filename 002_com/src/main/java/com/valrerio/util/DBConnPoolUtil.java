package com.valrerio.util;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DbcpPool;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;

import org.apache.log4j.Logger;

/**
 * The connection pools of the knowledge databases and of the volumes' business connections, as
 * DBConnPoolManager holds them. Knowledge pools are keyed "DNSvr_KD_Conn_Pool_PoolSplitter_" plus
 * the knowledge database name (the system volume for a blank name, the one database
 * KNOWLEDGE_DB_SID when the knowledge base is not HSQLDB); business pools are keyed by
 * DBConnPoolManager.generateBusinessPoolKey and are created when first used.
 */
public class DBConnPoolUtil {
	private static final Logger LOG = Logger.getLogger(DBConnPoolUtil.class);

	private static final String KNOWLEDGE_KEY_PREFIX = DBConnPoolManager.DNSVR_KD_CONN_POOL_NAME_PREFIX
			+ DBConnPoolManager.POOL_KEY_SPLITTER;

	/**
	 * The same name as ConnectionInfoProvider gives the knowledge connection of this volume.
	 */
	private static String knowledgeDBName(String volumeName) {
		if (Config.KNOWLEDGE_DB_TYPE != 0) {
			return Config.KNOWLEDGE_DB_SID;
		}
		if (volumeName == null || volumeName.trim().length() == 0
				|| volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME_DISPLAY)
				|| volumeName.equalsIgnoreCase(Const.SYSTEM_VOLUME)) {
			return Const.SYSTEM_VOLUME;
		}
		return volumeName;
	}

	public static String generateKnowledgePoolKey(String volumeName) {
		return KNOWLEDGE_KEY_PREFIX + knowledgeDBName(volumeName);
	}

	/**
	 * A pool of the knowledge connection (a pool without volume is a knowledge pool to DbcpPool).
	 */
	public static DBConnPool createKnowledgePool(ConnectionInfo info) {
		if (info == null) {
			return null;
		}
		return new DbcpPool(null, info);
	}

	/**
	 * Registers the pool of the server's own knowledge database (the system volume's) if it is not
	 * there yet.
	 */
	public static void refreshDNServerKnowledgeConnPool() {
		ConnectionInfo info = ConnectionInfoProvider.getInstance().getKnowledgeJdbcInstance(Config.KNOWLEDGE_DB_TYPE,
				Const.SYSTEM_VOLUME);
		String key = generateKnowledgePoolKey(Const.SYSTEM_VOLUME);
		if (!DBConnPoolManager.getInstance().containsPool(key)) {
			DBConnPoolManager.getInstance().refreshPool(key, createKnowledgePool(info), false);
		}
	}

	/**
	 * Drops the business pools of every volume; each is made again, with the current settings,
	 * when next used.
	 */
	public static void refreshAllBusinessVolumeConnPool() {
		removePools(null);
	}

	/**
	 * Drops the business pools of the volume; each is made again when next used.
	 */
	public static void refreshBusinessVolumePools(String volumeName) {
		removePools(volumeName);
	}

	public static void removeBusinessVolumePools(String volumeName) {
		removePools(volumeName);
	}

	private static void removePools(String volumeName) {
		String[] names = DBConnPoolManager.getInstance().getPoolNames();
		for (int i = 0; names != null && i < names.length; i++) {
			String name = names[i];
			if (name == null || name.startsWith(KNOWLEDGE_KEY_PREFIX) || name.indexOf(DBConnPoolManager.POOL_KEY_SPLITTER) < 0) {
				continue;
			}
			if (volumeName == null || name.startsWith(volumeName + DBConnPoolManager.POOL_KEY_SPLITTER)) {
				DBConnPoolManager.getInstance().remove(name);
			}
		}
	}

	/**
	 * Shuts the knowledge databases down (an embedded HSQLDB writes its files) and drops their
	 * pools.
	 */
	public static void shutDownKnowledgeDatabase() {
		DBConnPoolManager mgr = DBConnPoolManager.getInstance();
		String[] names = mgr.getPoolNames();
		for (int i = 0; names != null && i < names.length; i++) {
			if (names[i] == null || !names[i].startsWith(KNOWLEDGE_KEY_PREFIX)) {
				continue;
			}
			DBConnPool pool = mgr.getPool(names[i]);
			try {
				mgr.shutDown(pool, pool == null ? null : pool.getConnectionInfo());
			} catch (Exception e) {
				LOG.warn("shutting down " + names[i] + " failed: " + e.getMessage());
			}
			mgr.remove(names[i]);
		}
	}
}
