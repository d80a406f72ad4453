/*
 * Keeps knowledge objects of one object type per volume in a cache taken from that volume's
 * DNObjectCacheManager, next to a name-to-id map keyed by volume and object name. getCache builds
 * the cache on first use through getDNObjectCache. That cache wraps an ehcache in a
 * self-populating cache, so id lookups can load misses through DNObjectDBDeserializer. It is also
 * filled eagerly when the subclass's fill type is 1. Subclasses supply the object type, fill type,
 * deserializer and filling conditions. Name lookups try the map first and fall back to the
 * deserializer, while putIntoCache, update and fillAll write both the cache and the map.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.cache.Cache;
import com.valrerio.cache.CacheManagerGather;
import com.valrerio.cache.DNObjectCacheManager;
import com.valrerio.cache.ICache;
import com.valrerio.cache.config.ICacheConfig;
import com.valrerio.knowledge.cache.CacheDependentBase;
import com.valrerio.knowledge.object.AbstractMetadata;
import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNObjectDBDeserializer;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import net.sf.ehcache.constructs.blocking.SelfPopulatingCache;
import net.sf.ehcache.store.MemoryStoreEvictionPolicy;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * <b>知识对象存储池的抽象方法</b>
 * <p>
 * 提供缓存池的存入读取遍历等操作
 */
public abstract class AbstractDNObjectPool implements IDNObjectPool {

	protected static final ResourceBundle res = ResourceBundle.getBundle("com.valrerio.knowledge.Res"); // 资源文件

	protected static final Logger log = Logger.getLogger(AbstractDNObjectPool.class.getName());

	/**
	 * 逆序列化方式
	 */
	protected final AbstractDeserializationCondition defaultDeserializationCondition;

	/**
	 * 知识项名称和id的映射表<br>
	 * 键：volumeName_objectName,值：objectId
	 */
	private Map nameIdMap = new HashMap();

	/**
	 * 知识项缓存池的默认构造方法
	 */
	public AbstractDNObjectPool() {
		// getObjectType runs here inside the superclass constructor, before subclass fields are
		// initialised, so overrides must not depend on instance state; the pools shown return
		// constants.
		defaultDeserializationCondition = new DefaultDeserializerCondition(getObjectType());
	}

	/**
	 * 获取对象类型<BR>
	 * 
	 */
	public abstract int getObjectType();

	/**
	 * 获取填充类型
	 * 
	 */
	public abstract int getFillType();

	/**
	 * 获取默认的逆序列化方式
	 * 
	 * @return 默认的逆序列化方式
	 */
	public abstract AbstractDeserializationCondition getDeserializationCondition();

	/**
	 * 获取填充条件
	 * 
	 */
	protected Condition[] getFillingConditions() {
		// Null means no extra filter; fillAll passes the result straight to deserializeObjects.
		return null;
	}

	/**
	 * 获取所有的对象列表
	 * 
	 * 
	 */
	public synchronized DNObject[] getAllObject(String volumeName) {
		// getCache throws PoolException instead of returning null when the manager or cache is
		// missing, and it may trigger a first fill.
		ICache cache = getCache(volumeName);
		List list = new ArrayList();

		if (cache != null) {
			// Keys whose lookup yields null are skipped, so the array holds only present objects,
			// and with no keys it is empty rather than null.
			Object[] keys = cache.getAllKeys();

			if (keys != null && keys.length > 0) {
				DNObject object = null;

				for (int i = 0; i < keys.length; i++) {
					object = (DNObject) cache.getObject(keys[i]);

					if (object != null) {
						list.add(object);
					}
				}

			}
		}

		return (DNObject[]) list.toArray(new DNObject[0]);
	}

	/**
	 * 放入知识项缓存池<br>
	 * 
	 * 
	 */
	public int putDNObject(String volumeName, DNObject object) {
		return putIntoCache(volumeName, object);
	}

	/**
	 * 从知识项缓存池中获取知识项（如果缓存池中没有，则会从数据库中逆序列化）
	 * 
	 * 
	 */
	public DNObject getDNObject(String volumeName, String objectId) {
		// getCache either returns a cache or throws, so no null check is needed here. A miss is
		// resolved by the self-populating cache built in getDNObjectCache, and this path does not
		// touch the name-to-id map.
		ICache cache = getCache(volumeName);
		return (DNObject) cache.getObject(objectId);
	}

	/**
	 * 获取对象
	 * 
	 * @param volumeName
	 *            库名称
	 * @param key
	 *            主键值
	 * @return 对象实例
	 */
	public Object getObject(String volumeName, String key) {
		ICache cache = getCache(volumeName);
		return cache.getObject(key);
	}

	/**
	 * 根据名称获取知识对象<br>
	 * 
	 * 
	 */
	public DNObject getDNObjectByName(String volumeName, String objectName) {
		// The map lookup is the fast path; a blank or missing id falls back to the deserializer.
		String objectId = getObjectId(volumeName, objectName);

		// 缓存中有，则直接从缓存中获取对象返回
		if (!StringUtils.isBlank(objectId)) {
			return getDNObject(volumeName, objectId);
		} else {
			AbstractDeserializationCondition deserializer = getDeserializationCondition();

			if (deserializer != null) {
				DNObject object = deserializer.deserializeByName(volumeName, objectName);
				
				if (object != null) {
					// 重新维护常用表中的条目
					putObjectMap(volumeName, object);
					// The object is read again through the cache by id instead of being returned
					// directly, so the caller receives the cached entry.
					return getDNObject(volumeName, object.getId());
				}
			}
		}
		return null;
	}

	/**
	 * 重新加载对象缓存池
	 * 
	 * @param objectId
	 *            重新加载的对象主键
	 * 
	 */
	public DNObject reload(String volumeName, String objectId) {
		AbstractDeserializationCondition deserializer = getDeserializationCondition();

		// The deserializer is not checked for null, so a subclass that uses reload must return one
		// from getDeserializationCondition.
		DNObject result = deserializer.deserializeById(volumeName, objectId);
		if (result != null) {
			// A null result leaves the cache and the map untouched and is returned as null.
			putIntoCache(volumeName, result);
		}

		return result;
	}

	/**
	 * 删除对象
	 * 
	 * @param objectId
	 *            对象主键
	 */
	public void remove(String volumeName, String objectId) {
		ICache cache = getCache(volumeName);
		// The name-to-id entry is kept here; removeNameIdMap drops it separately.
		cache.removeObject(objectId);
		// Dependents are notified with 1 as the last argument, where update passes 0.
		CacheDependentBase.getInstance().launchCacheUpdate(volumeName, this.getObjectType(), objectId, 1);
	}

	/**
	 * 更新对象
	 * 
	 * @param object
	 *            对象实例
	 */
	public DNObject update(String volumeName, DNObject object) {
		ICache cache = getCache(volumeName);
		// refreshObject replaces the entry under the object's id. If the name changed, the old
		// name's map entry stays; the three-argument update removes it.
		cache.refreshObject(object.getId(), object);
		putObjectMap(volumeName, object);
		CacheDependentBase.getInstance().launchCacheUpdate(volumeName, this.getObjectType(), object.getId(), 0);
		return object;
	}

	/**
	 * 更新对象（带原对象名称）<br>
	 * 
	 */
	public DNObject update(String volumeName, DNObject object, String oriName) {
		// Only the name-to-id map changes here; the cache is not written and no update
		// notification is sent.
		updateObject(volumeName, oriName, object);
		return object;
	}

	/**
	 * 装入所有的知识对象实例<br>
	 * 
	 * 
	 */
	public synchronized void fillAll(String volumeName) {
		DNObjectCacheManager cacheMgr = getCacheMgr(volumeName);

		if (cacheMgr != null) {
			ICache cache = getDNObjectCache(cacheMgr, getObjectType());

			if (cache != null) {
				
				synchronized (cache) {
					// The cache and the map are cleared before refilling, so entries no longer
					// returned by the deserializer disappear.
					cache.removeAll();// 清除缓存中所有的对象
				}

				synchronized (nameIdMap) {
					// The map is shared by every volume of this pool, so this also drops other
					// volumes' name entries until they are added again.
					nameIdMap.clear();// 清除名称和ID映射表
				}
				fillAll(volumeName, cache);// 装入所有的对象
			}
		}
	}

	/**
	 * 清除所有的知识项
	 * 
	 */
	public synchronized void removeAll(String volumeName) {
		ICache cache = getCache(volumeName);

		if (cache != null) {
			cache.removeAll();
		}
		// As in fillAll, this clears name entries for every volume, not only this one.
		synchronized (nameIdMap) {
			nameIdMap.clear();// 清除名称和ID映射表
		}
	}

	/**
	 * 获取池大小
	 * 
	 * @return
	 */
	public int getPoolSize(String volumeName) {
		ICache cache = getCache(volumeName);
		// Because this goes through getCache, asking for the size of a newly created fill-type-1
		// cache first loads all objects.
		return cache.getCacheSize();
	}

	/**
	 * 获取库的DNObjectCacheManager对象
	 * 
	 * @param volumeName
	 * @return
	 */
	private DNObjectCacheManager getCacheMgr(String volumeName) {
		return CacheManagerGather.getInstance().getDNObjectCacheManager(volumeName);
	}

	/**
	 * 添加对象到缓存中
	 * 
	 * @param object
	 *            对象实例
	 * @return 加入缓存后的缓存大小
	 */
	protected int putIntoCache(String volumeName, DNObject object, ICache cache) {
		if (object == null) {
			throw new PoolException("object is null.");
		}

		if (cache == null) {
			throw new PoolException("cache is null.");
		}
		
		// The cache is keyed by id, and putObjectMap then records name to id, so both lookups
		// reach the same object.
		cache.putObject(object.getId(), object);
		putObjectMap(volumeName, object);
		// Example: putting a new id into a cache holding 3 objects returns 4.
		return cache.getCacheSize();
	}

	/**
	 * 添加对象到缓存中
	 * 
	 * @param object
	 *            对象实例
	 * @return 加入缓存后的缓存大小
	 */
	protected int putIntoCache(String volumeName, DNObject object) {
		ICache cache = getCache(volumeName);
		return putIntoCache(volumeName, object, cache);
	}

	/**
	 * 获取缓存
	 * 
	 * @param volumeName
	 *            库名称
	 * @return 缓存
	 */
	protected ICache getCache(String volumeName) {
		ICache cache = null;

		DNObjectCacheManager cacheMgr = getCacheMgr(volumeName);

		if (cacheMgr != null) {
			cache = getDNObjectCache(cacheMgr, getObjectType());

			if (cache != null) {

				// 新建的缓存且为自动填充类型时装入所有对象
				if ((((Cache) cache).getStatus() == 1) && getFillType() == 1) {
					fillAll(volumeName, cache);// 装入所有的对象
				}

				return cache;
			} else {
				StringBuffer buf = new StringBuffer("DNObjectCache is null,volumeName is");
				buf.append(volumeName).append(",objectType is ").append(getObjectType());
				throw new PoolException(buf.toString());
			}
		} else {
			throw new PoolException("DNObjectCacheManager is null,volume is " + volumeName);
		}

	}

	/**
	 * 生成nameidmap的key
	 * 
	 * @param volumeName
	 * @param objectName
	 * @return
	 */
	private static final String generateIdNameMapKey(String volumeName, String objectName) {
		// Example: volume "lib" and name "sum" give the key "lib_sum".
		return new StringBuffer(volumeName).append("_").append(objectName).toString();
	}

	/**
	 * 获取知识项id
	 * 
	 * @param volumeName
	 * @param objectName
	 * @return
	 */
	private final String getObjectId(String volumeName, String objectName) {
		// Reads lock on the map itself, while clearObjectMap locks the pool instead.
		synchronized (nameIdMap) {
			return (String) nameIdMap.get(generateIdNameMapKey(volumeName, objectName));
		}
	}

	/**
	 * 维护名称和ID的映射关系
	 * 
	 * @param object
	 *            对象实例
	 */
	protected final void putObjectMap(String volumeName, DNObject object) {
		if (object != null) {
			synchronized (nameIdMap) {
				// A later put for the same volume and name overwrites the id, so the map holds the
				// most recent object for each name.
				nameIdMap.put(generateIdNameMapKey(volumeName, object.getName()), object.getId());
			}
		}
	}

	/**
	 * 更新名称和ID的映射关系
	 * 
	 */
	protected final void updateObject(String volumeName, String oriName, DNObject object) {
		// This remove locks nameIdMap, like putObjectMap.
		synchronized (nameIdMap) {
			// The order matters: when oriName equals the new name, putting first and removing
			// afterwards would leave no entry.
			nameIdMap.remove(generateIdNameMapKey(volumeName, oriName));
		}
		putObjectMap(volumeName, object);
	}
	
	public void removeNameIdMap(String volumeName,String oriName) {
		synchronized (nameIdMap) {
			nameIdMap.remove(generateIdNameMapKey(volumeName,oriName));
		}
	}

	/**
	 * 清除所有的对象映射表
	 * 
	 * 
	 */
	protected final synchronized void clearObjectMap() {
		nameIdMap.clear();
	}

	/**
	 * 装入所有的实例对象
	 * 
	 * @param cache
	 *            缓存池
	 */
	protected synchronized void fillAll(String volumeName, ICache cache) {
		if (cache == null) {
			return;
		}

		AbstractDeserializationCondition deserializer = getDeserializationCondition();
		// Loads every stored object that matches getFillingConditions. The deserializer is not
		// checked, so it must be non-null here.
		Object[] objects = deserializer.deserializeObjects(volumeName, getFillingConditions());

		if (objects != null && objects.length > 0) {
			DNObject object = null;
			for (int i = 0; i < objects.length; i++) {
				object = (DNObject) objects[i];
				if (object != null) {
					synchronized (cache) {
						cache.putObject(object.getId(), object);
					}
					putObjectMap(volumeName, object);// 直接存入就可以了,相信cache和map应同步
				}
			}
		}

	}

	/**
	 * 根据对象类型获取对应的缓存<br>
	 * 
	 * @param objectType
	 *            对象类型
	 * @return 对象缓存
	 */
	public synchronized ICache getDNObjectCache(DNObjectCacheManager cacheMgr, int objectType) {
		// Valid types run from 1 to METADATA_REPOSITRY.length, because the type is used below as a
		// one-based index into that array.
		if (objectType <= 0 || objectType > DNObjectStorager.METADATA_REPOSITRY.length) {
			throw new IllegalArgumentException(res.getString("DNSERVER_1991") + objectType);
		}
		
		// The cache name is the decimal type, for example type 54 gives "54", so each type has one
		// cache per manager.
		String cacheName = new StringBuilder().append(objectType).toString();
		ICache cache = cacheMgr.getCache(cacheName);

		if (cache == null) {
			ICacheConfig cc = cacheMgr.getConfig().getCacheConfig();

			// Sizing, eviction, overflow, disk and expiry settings all come from the manager's
			// configuration.
			net.sf.ehcache.Cache ehCache = new net.sf.ehcache.Cache(cacheName, cc.getMaxElementsInMemory(),
					MemoryStoreEvictionPolicy.fromString(cc.getMemoryStoreEvictionPolicy()), cc.isOverflowToDisk(),
					cacheMgr.getConfig().getDiskStoreConfig().getPath(), cc.isEternal(), cc.getTimeToLiveSeconds(),
					cc.getTimeToIdleSeconds(), cc.isDiskPersistent(), cc.getDiskExpiryThreadIntervalSeconds(), null,
					null, cc.getMaxElementsOnDisk(), cc.getDiskSpoolBufferSizeMB());
			
			AbstractDeserializationCondition deserializerCondition = null;
			
			AbstractMetadata metadata = DNObjectStorager.METADATA_REPOSITRY[objectType - 1];
			
			// The deserializer of the pool registered in the metadata is preferred. Without one, a
			// DefaultDeserializerCondition is given the metadata's identify value as its type.
			if(metadata.getObjectPool()!=null) {
				deserializerCondition =metadata.getObjectPool().getDeserializationCondition();
			}
			if(deserializerCondition==null){
				deserializerCondition =new DefaultDeserializerCondition(0);
				((DefaultDeserializerCondition)deserializerCondition).setObjectType(metadata.getIdentify());
			}
			DNObjectDBDeserializer deserializer = new DNObjectDBDeserializer(cacheMgr.getVolumeName(), deserializerCondition);
			// SelfPopulatingCache asks the DNObjectDBDeserializer for entries that are missing on
			// get, which is how getDNObject loads objects not yet cached.
			SelfPopulatingCache spCache = new SelfPopulatingCache(ehCache, deserializer);
			
			cache = new Cache(spCache);
			((Cache) cache).setStatus(1);
			// Once registered, the cache is found by later calls, which take the status-2 branch.
			cacheMgr.addCache(cache);
			log.debug("add a dnObjectCache,objectType=" + objectType + ",cacheName=" + cacheName + "volumeName=" + cacheMgr.getVolumeName());
		} else {
			((Cache) cache).setStatus(2);
		}

		return cache;
	}

}
