package com.valrerio.knowledge.pool;

import com.valrerio.cache.ICache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Map Manager is a Mapping strategy.
 * 
 */
public abstract class MapManager extends AbstractDNObjectPool {

	/**
	 * Empty List.
	 */
	private static final List EMPTY_LIST = new ArrayList(0);

	/**
	 * Construct a MapManager Object.
	 */
	protected MapManager() {
		super();
	}

	/**
	 * Get fill type.
	 * 
	 * @return int
	 */
	public final int getFillType() {
		return IDNObjectPool.FILL_TYPE_FETCH_ALL_AUTO;
	}

	/**
	 * Get the Deserialization Condition.
	 * 
	 * @return AbstractDeserializationCondition
	 */
	public AbstractDeserializationCondition getDeserializationCondition() {
		return this.defaultDeserializationCondition;
	}

	/**
	 * Put a new Object into cache under the given key.
	 * 
	 * @param object
	 *            Object
	 * @return the cache size
	 */
	private int putIntoCache(String volumeName, Object object, Object key) {
		if (object == null) {
			throw new PoolException("object is null.");
		}
		ICache cache = getCache(volumeName);
		cache.putObject(key, object);
		return cache.getCacheSize();
	}

	public int putObject(String volumeName, Object object, Object key) {
		return putIntoCache(volumeName, object, key);
	}

	/**
	 * 根据某值在Map中查找相应的对应值
	 * 
	 * @param leftValue
	 *            String
	 * @return List
	 */
	public List getRightByLeft(String volumeName, String leftValue) {
		// The mapping for a volume is cached under the volume name itself. When it is absent, the
		// shared read-only empty list is returned.
		MapCache cache = (MapCache) getObject(volumeName, volumeName);
		return cache == null ? MapManager.EMPTY_LIST : cache
				.getRightByLeft(leftValue);
	}

	/**
	 * 根据某值在Map中查找相应的对应值
	 * 
	 * @param rightValue
	 *            String
	 * @return List
	 */
	public List getLeftByRight(String volumeName, String rightValue) {
		MapCache cache = (MapCache) getObject(volumeName, volumeName);
		return cache == null ? MapManager.EMPTY_LIST : cache
				.getLeftByRight(rightValue);
	}

	/**
	 * 
	 * 用于记录双向对应关系的内部类.
	 * 
	 */
	public class MapCache implements Serializable {
		/**
		 * Serial Version Identify.
		 */
		private static final long serialVersionUID = 371733157189792189L;

		/**
		 * Up-Down Mapping.
		 */
		private HashMap leftMap = null;

		/**
		 * Down-Up Mapping.
		 */
		private HashMap rightMap = null;

		/**
		 * 构造方法.
		 * 
		 * @param values
		 *            String[][]
		 */
		public MapCache(String[][] values) {
			super();
			this.leftMap = new HashMap();
			this.rightMap = new HashMap();
			if (values == null) {
				return;
			}

			int count = values.length;
			for (int i = 0; i < count; i++) {
				// Rows with fewer than two values are skipped, and values past the second are
				// ignored. A null row throws.
				if (values[i].length < 2) {
					continue;
				}
				addToMap(this.leftMap, values[i][0], values[i][1]);
				addToMap(this.rightMap, values[i][1], values[i][0]);
			}
		}

		/**
		 * Add Key-Value to Map.
		 * 
		 * @param map
		 *            Map
		 * @param key
		 *            String
		 * @param value
		 *            String
		 */
		private void addToMap(Map map, String key, String value) {
			List list = (List) map.get(key);
			if (list == null) {
				list = new ArrayList();
				list.add(value);
				map.put(key, list);
			} else {
				list.add(value);
			}
		}

		/**
		 * 根据某值在Map中查找相应的对应值
		 * 
		 * @param leftValue
		 *            String
		 * @return List
		 */
		public List getRightByLeft(String leftValue) {
			// Returns the internal list itself, so changes made by the caller alter the mapping. A
			// miss returns a new empty list.
			List list = (List) this.leftMap.get(leftValue);
			return list == null ? new ArrayList() : list;
		}

		/**
		 * 根据某值在Map中查找相应的对应值
		 * 
		 * @param rightValue
		 *            String
		 * @return List
		 */
		public List getLeftByRight(String rightValue) {
			List list = (List) this.rightMap.get(rightValue);
			return list == null ? new ArrayList() : list;
		}

	}

}
