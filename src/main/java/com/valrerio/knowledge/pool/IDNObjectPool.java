package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;

public interface IDNObjectPool {
	/**
	 * The fill type decides whether a volume loads all rows on first access or fills as objects
	 * are requested.
	 */
	public int FILL_TYPE_NORMAL = 0;

	public int FILL_TYPE_FETCH_ALL_AUTO = 1;

	/**
	 * 得到对象池的类型
	 * 
	 * @return
	 */
	public int getObjectType();

	/**
	 * 得到填充的模式，自动填充全部数据，还是在获取对象的时候　按需要填充.
	 * 
	 * @return
	 */
	public int getFillType();

	/**
	 * 得到对象池的反序列化条件
	 * 
	 * @return
	 */
	public abstract AbstractDeserializationCondition getDeserializationCondition();

	/**
	 * 存放对象
	 * 
	 * @param object
	 * @return
	 */
	public int putDNObject(String volumeName, DNObject object);

	/**
	 * 根据对象的id获取对象
	 * 
	 * @param id
	 * @return
	 */
	public DNObject getDNObject(String volumeName, String id);

	/**
	 * 根据对象的名称获取对象.
	 * 
	 * @param name
	 * @return
	 */
	public DNObject getDNObjectByName(String volumeName, String name);

	/**
	 * 得到全部的对象数组.
	 * 
	 * @return
	 */
	public DNObject[] getAllObject(String volumeName);

	/**
	 * 更新对象
	 * 
	 * @param object
	 */
	public DNObject update(String volumeName, DNObject object);

	/**
	 * 强制从数据库获取数据，而不是从缓存
	 * 
	 * @param key
	 */
	public DNObject reload(String volumeName, String key);

	/**
	 * 从池子中删除对象
	 * 
	 * @param id
	 */
	public void remove(String volumeName, String id);

	/**
	 * 从池子中全部删除
	 */
	public void removeAll(String volumeName);

	/**
	 * 得到池子大小
	 * 
	 * @return 池的个数
	 */
	public int getPoolSize(String volumeName);

	/**
	 * 把全部的数据填充入池子里面，主要用于FILL_TYPE_FETCH_ALL_AUTO的方式.
	 */
	public void fillAll(String volumeName);

}
