/*
 * Keeps per-volume caches of DNObject records, keyed by id or by name as getKeyType chooses,
 * inside the inherited volumes map. A lookup checks the volume map first; on a miss it searches
 * storage through HSqldbStorageManager in the repository at METADATA_REPOSITRY[getObjectType() -
 * 1], passes the first hit through afterRead and caches it. getVolumeMap creates a volume's map
 * lazily: in FETCH_ALL_AUTO mode it calls the subclass fillInfos and reads the map back from
 * volumes right after, so fillInfos must register it there; otherwise an empty HashMap is
 * registered and filled one miss at a time.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 
 * 带缓存的对象池
 * 
 */
public abstract class DNObjectPool extends AbstractMappingManager {
	// 填充方式

	protected static final int FILL_TYPE_NORMAL = 0;

	/**
	 * In this mode a volume is loaded whole by fillInfos on first access; in FILL_TYPE_NORMAL its
	 * map starts empty.
	 */
	protected static final int FILL_TYPE_FETCH_ALL_AUTO = 1;

	// key类型

	protected static final int KEY_TYPE_ID = 0;

	/**
	 * With this key type, put, update, reload and _getDNObject all use the object's name where
	 * they would otherwise use its id.
	 */
	protected static final int KEY_TYPE_NAME = 1;

	/**
	 * 子类必须重写此方法，填充指定卷的数据
	 */
	public abstract void fillInfos(String volumeName);

	/**
	 * Used as a 1-based index into METADATA_REPOSITRY, so type 21 selects element 20; a value
	 * below 1 gives a negative index and throws ArrayIndexOutOfBoundsException.
	 */
	public abstract int getObjectType();

	/**
	 * 获取填充方式
	 * 
	 * @return
	 */
	protected int getFillType() {
		return FILL_TYPE_FETCH_ALL_AUTO;
	}

	/**
	 * 获取 key类型
	 * 
	 * @return
	 */
	protected int getKeyType() {
		return KEY_TYPE_ID;
	}

	/**
	 * Hook applied to every object read from storage before it is returned or cached; the default
	 * passes it through unchanged.
	 */
	protected DNObject afterRead(String volumeName, DNObject o) {
		return o;
	}

	@Override
	public void reload(String volumeName, DNObject o) {
		String key = null;
		if (getKeyType() == KEY_TYPE_ID) {
			if (StringUtils.isBlank(o.getId()))
				return;
			key = o.getId();
		}
		if (getKeyType() == KEY_TYPE_NAME) {
			if (StringUtils.isBlank(o.getName()))
				return;
			key = o.getName();
		}
		// Also covers a getKeyType value that is neither constant, which leaves key null.
		if (StringUtils.isBlank(key))
			return;
		DNObject fresh = _getDNObject(volumeName, key);
		if (fresh != null)
			update(volumeName, fresh);
	}

	private DNObject _getDNObject(String volumeName, String keyValue) {
		// The condition starts on "id" and is renamed to "name" for name-keyed pools, so keyValue
		// is matched against whichever property keys the map.
		Condition[] conds = { new Condition("id", keyValue) };
		if (getKeyType() == KEY_TYPE_NAME)
			conds[0].setPropertyName("name");
		List list = HSqldbStorageManager.getInstance().search(volumeName,
				DNObjectStorager.METADATA_REPOSITRY[getObjectType() - 1],
				conds);
		// Only the first match is used.
		if (list != null && list.size() > 0)
			return afterRead(volumeName, (DNObject) list.get(0));
		return null;
	}

	private DNObject _getDNObjectByName(String volumeName, String name) {
		Condition[] conds = { new Condition("name", name) };
		List list = HSqldbStorageManager.getInstance().search(volumeName,
				DNObjectStorager.METADATA_REPOSITRY[getObjectType() - 1],
				conds);
		if (list != null && list.size() > 0)
			return afterRead(volumeName, (DNObject) list.get(0));
		return null;
	}

	private void put(Map map, DNObject o) {
		if (map == null || o == null)
			return;
		// Locks the volume map itself, the same monitor getDNObjectByName holds while iterating.
		synchronized (map) {
			if (getKeyType() == KEY_TYPE_ID) {
				map.put(o.getId(), o);
			} else {
				map.put(o.getName(), o);
			}
		}
	}

	/**
	 * keyValue is used directly as the map key, so in a name-keyed pool it must be a name; misses
	 * that find nothing in storage are not cached and go to storage again on every call.
	 */
	public DNObject getDNObject(String volumeName, String keyValue) {
		Map map = getVolumeMap(volumeName);
		DNObject result = (DNObject) map.get(keyValue);
		if (result == null) {
			result = _getDNObject(volumeName, keyValue);
			if (result != null)
				put(map, result);
		}
		return result;
	}

	/**
	 * Scans cached values ignoring case, so "Report" finds a cached "REPORT"; only when none match
	 * does it query storage by name and cache the hit.
	 */
	public DNObject getDNObjectByName(String volumeName, String name) {
		DNObject o = null;
		Map map = getVolumeMap(volumeName);
		synchronized (map) {
			Iterator files = map.values().iterator();
			while (files.hasNext()) {
				o = (DNObject) files.next();
				if (o != null && o.getName() != null
						&& o.getName().equalsIgnoreCase(name)) {
					return o;
				}
			}
		}

		o = _getDNObjectByName(volumeName, name);
		if (o != null)
			put(map, o);
		return o;
	}

	/**
	 * Returns null without caching when the object lacks its key field, and the object itself
	 * otherwise; a null object returns null.
	 */
	public synchronized DNObject update(String volumeName, DNObject o) {
		if (o == null)
			return o;
		if (StringUtils.isBlank(o.getId()) && getKeyType() == KEY_TYPE_ID)
			return null;
		if (StringUtils.isBlank(o.getName()) && getKeyType() == KEY_TYPE_NAME)
			return null;
		Map map = getVolumeMap(volumeName);
		put(map, o);
		return o;
	}

	protected Map getVolumeMap(String volumeName) {
		Map map = (Map) volumes.get(volumeName);
		if (map == null) {
			if (getFillType() == FILL_TYPE_FETCH_ALL_AUTO) {
				fillInfos(volumeName);
				map = (Map) volumes.get(volumeName);
			} else {
				map = new HashMap();
				synchronized (volumes) {
					volumes.put(volumeName, map);
				}
			}
		}
		return map;
	}

	/**
	 * In NORMAL mode a volume holding fewer cached objects than storage reports, say 3 against 5,
	 * is refilled through fillInfos; the result is an array copy of the map's values.
	 */
	public DNObject[] getAllObject(String volumeName) {
		Map map = getVolumeMap(volumeName);
		if (map == null) {
			return null;
		}
		if (getFillType() != FILL_TYPE_FETCH_ALL_AUTO
				&& map.size() < getTrueObjectCount(volumeName)) {
			fillInfos(volumeName);
		}
		return (DNObject[]) map.values().toArray(new DNObject[0]);
	}

	/**
	 * Auto-filled pools count the cache, filling it first if absent; other pools ask storage for
	 * the total, narrowed to int.
	 */
	public int getObjectCount(String volumeName) {
		if (getFillType() == FILL_TYPE_FETCH_ALL_AUTO) {
			Map map = (Map) volumes.get(volumeName);
			if (map == null) {
				fillInfos(volumeName);
				map = (Map) volumes.get(volumeName);
			}
			return map.size();
		} else {
			return (int) getTrueObjectCount(volumeName);
		}
	}

	private long getTrueObjectCount(String volumeName) {
		return HSqldbStorageManager
				.getInstance()
				.getTotalCount(
						volumeName,
						DNObjectStorager.METADATA_REPOSITRY[getObjectType() - 1],
						null);
	}

	/**
	 * Subclasses override this to supply their deserializer.
	 */
	public AbstractDeserializationCondition getDeserializationCondition() {
		return null;
	}

}
