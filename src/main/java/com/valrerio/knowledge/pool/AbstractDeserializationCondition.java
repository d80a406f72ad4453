/*
 * Loads knowledge objects of one object type from storage. The type selects entry type-minus-one
 * of DNObjectStorager.METADATA_REPOSITRY, and HSqldbStorageManager searches that metadata with the
 * given conditions. Each raw result then passes through the subclass's extraDeserialization, which
 * may return a replacement or null to drop it. Lookups by id or name take the first match, while
 * deserializeObjects keeps every non-null result.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.sql.HSqldbStorageManager;
import com.valrerio.knowledge.storager.Condition;
import com.valrerio.knowledge.storager.DNObjectStorager;

import java.util.ArrayList;
import java.util.List;
import com.valrerio.knowledge.Const;

/**
 * 对象逆序列化方式实现
 * 
 * 
 */
public abstract class AbstractDeserializationCondition implements IDeserializationCondition {

	/**
	 * Used as a one-based index, so it must lie between 1 and the repository length or the array
	 * access throws.
	 */
	private int objectType;

	/**
	 * 知识对象的逆序列化（可扩展式） <br>
	 * 如果存在逆序列化关联，则需要子类去实现本方法<br>
	 * 
	 * @param volumeName
	 *            库名称
	 * @param object
	 *            对象实体
	 * @return 新的对象
	 */
	public abstract Object extraDeserialization(String volumeName, DNObject object);

	/**
	 * 构造函数
	 * 
	 * @param objectType
	 *            对象类型
	 */
	public AbstractDeserializationCondition(int objectType) {
		this.objectType = objectType;
	}

	/**
	 * 获取对象类型<br>
	 * 
	 * 
	 */
	public int getObjectType() {
		return objectType;
	}

	/**
	 * 设置对象类型
	 * 
	 * @param
	 */
	protected void setObjectType(int objectType) {
		// Same-package code such as getDNObjectCache uses this to set the type after constructing
		// with 0.
		this.objectType = objectType;
	}

	/**
	 * 根据id从数据库中恢复对象实例<br>
	 * 
	 * @param objectId
	 *            对象id
	 * 
	 * @return 对象实例
	 */
	public DNObject deserializeById(String volumeName, String objectId) {
		return (DNObject) deserializeOne(volumeName, "id", objectId);
	}

	/**
	 * 根据名称从数据库中恢复对象实例
	 * 
	 * @param objectName
	 *            知识项名称
	 */
	public DNObject deserializeByName(String volumeName, String objectName) {
		String keyName = "name";
		if (getObjectType() == Const.ID_TENANT) { // 此类型按标识字段而非名称查找
			keyName = "identification";
		}
		return (DNObject) deserializeOne(volumeName, keyName, objectName);
	}

	/**
	 * 恢复所有的对象<br>
	 * 
	 * 
	 */
	public Object[] deserializeObjects(String volumeName, Condition[] conditions) {
		List resultList = new ArrayList();

		// A null or empty search result gives an empty array, never null.
		List list = HSqldbStorageManager.getInstance().search(volumeName, DNObjectStorager.METADATA_REPOSITRY[getObjectType() - 1], conditions);

		if (list != null && list.size() > 0) {
			Object object = null;

			for (int i = 0; i < list.size(); i++) {
				object = list.get(i);

				if (object != null) {
					// The return value of extraDeserialization replaces the raw record, so the
					// array may hold a different class than the search returned.
					object = extraDeserialization(volumeName, (DNObject) object);

					if (object != null) {
						resultList.add(object);
					}
				}
			}
		}

		return resultList.toArray(new Object[0]);
	}

	/**
	 * 按照条件从数据库获取对象
	 * 
	 * @param keyName
	 *            条件字段
	 * @param keyValue
	 *            条件值
	 * @return
	 * 
	 */
	private Object deserializeOne(String volumeName, String keyName, String keyValue) {
		Condition[] conds = new Condition[] { new Condition(keyName, keyValue) };

		List list = HSqldbStorageManager.getInstance().search(volumeName,
				DNObjectStorager.METADATA_REPOSITRY[getObjectType() - 1], conds);

		if (list != null && list.size() > 0) {
			// When several records match, only the first is used.
			return extraDeserialization(volumeName, (DNObject) list.get(0));
		}
		return null;
	}

}
