package com.valrerio.util;

import com.valrerio.db.ConnectionInfo;
import com.valrerio.db.pool.DBConnPool;
import com.valrerio.db.pool.DBConnPoolManager;
import com.valrerio.db.pool.DbcpPool;
import com.valrerio.dnserver.DBOperation;
import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.config.Config;
import com.valrerio.knowledge.db.ConnectionInfoProvider;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.object.FileProperty;
import com.valrerio.knowledge.object.Volume;
import com.valrerio.knowledge.pool.VolumePool;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;

import java.util.List;

import org.apache.log4j.Logger;

/**
 * The connection pools of the knowledge databases and of the volumes' business connections, as
 * DBConnPoolManager holds them. Knowledge pools are keyed "DNSvr_KD_Conn_Pool_PoolSplitter_" plus
 * the knowledge database name (the system volume for a blank name, the one database
 * KNOWLEDGE_DB_SID when the knowledge base is not HSQLDB); business pools are keyed by
 * DBConnPoolManager.generateBusinessPoolKey, one for each connection stored in a volume, and are
 * built by the refresh methods below (at start and when a volume comes online).
 */
public class DBConnPoolUtil {
	private static final Logger LOG = Logger.getLogger(DBConnPoolUtil.class);

	private static final String KNOWLEDGE_KEY_PREFIX = DBConnPoolManager.DNSVR_KD_CONN_POOL_NAME_PREFIX
			+ DBConnPoolManager.POOL_KEY_SPLITTER;

	/**
	 * The same name as ConnectionInfoProvider gives the knowledge connection of this volume.
	 */
	private static String knowledgeDBName(String volumeName) {
		// Any type other than 0 puts every volume on the one database KNOWLEDGE_DB_SID, so all
		// volumes share a single pool key.
		if (Config.KNOWLEDGE_DB_TYPE != 0) {
			return Config.KNOWLEDGE_DB_SID;
		}
		// Blank names and both names of the system volume, in any case, map to SYSTEM_VOLUME and
		// so share one key.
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
		// An existing pool is kept as it is, so calling this again replaces nothing.
		if (!DBConnPoolManager.getInstance().containsPool(key)) {
			DBConnPoolManager.getInstance().refreshPool(key, createKnowledgePool(info), false);
		}
	}

	/**
	 * Drops the business pools of every volume and builds them again, with the current settings,
	 * for the connections stored in each online volume.
	 */
	public static void refreshAllBusinessVolumeConnPool() {
		// removePools(null) drops every business pool, so volumes that are now offline are left
		// without any.
		removePools(null);
		DNObject[] volumes = VolumePool.getInstance().getAllObject(Const.SYSTEM_VOLUME);
		for (int i = 0; volumes != null && i < volumes.length; i++) {
			Volume volume = (Volume) volumes[i];
			if (volume != null && volume.getName() != null && volume.getOnline()) {
				// The display name is compared with case here, unlike in knowledgeDBName.
				createPools(Const.SYSTEM_VOLUME_DISPLAY.equals(volume.getName()) ? Const.SYSTEM_VOLUME : volume.getName());
			}
		}
	}

	/**
	 * Drops the business pools of the volume and builds one for each connection stored in it.
	 */
	public static void refreshBusinessVolumePools(String volumeName) {
		// Removing first means that pools of connections no longer stored in the volume do not
		// survive.
		removePools(volumeName);
		createPools(volumeName);
	}

	/**
	 * Builds the pool of each connection stored in the volume, as DBOperation.updateConnInfo does; a
	 * connection that cannot be read is logged and left without a pool.
	 */
	private static void createPools(String volumeName) {
		List files = HSqldbStorageManager.getInstance().search(volumeName, new FileProperty().fetchMetadata(),
				new Condition[] { new Condition("fileTypeName", "con") });
		for (int i = 0; files != null && i < files.size(); i++) {
			String name = ((FileProperty) files.get(i)).getName();
			try {
				DBOperation.updateConnInfo(volumeName, name);
			} catch (Exception e) {
				LOG.warn("no pool for connection " + name + " of volume " + volumeName + ": " + e);
			}
		}
	}

	public static void removeBusinessVolumePools(String volumeName) {
		removePools(volumeName);
	}

	private static void removePools(String volumeName) {
		String[] names = DBConnPoolManager.getInstance().getPoolNames();
		for (int i = 0; names != null && i < names.length; i++) {
			String name = names[i];
			// Knowledge pools and names without the splitter are never removed.
			if (name == null || name.startsWith(KNOWLEDGE_KEY_PREFIX) || name.indexOf(DBConnPoolManager.POOL_KEY_SPLITTER) < 0) {
				continue;
			}
			// Business keys start with the volume name followed by the splitter. The splitter
			// keeps volume "a" from matching the pools of volume "ab". The comparison keeps case.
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
			// A failed shutdown is logged, and the pool is still removed.
			try {
				mgr.shutDown(pool, pool == null ? null : pool.getConnectionInfo());
			} catch (Exception e) {
				LOG.warn("shutting down " + names[i] + " failed: " + e.getMessage());
			}
			mgr.remove(names[i]);
		}
	}
}
