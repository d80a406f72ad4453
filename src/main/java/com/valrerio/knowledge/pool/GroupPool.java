/*
 * Singleton pool of Group objects (type 32) that loads a volume's groups all at once and returns
 * them by id through getGroup.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.Group;

public class GroupPool extends AbstractDNObjectPool {

	private GroupPool() {
	}

	public int getObjectType() {
		return 32;
	}

	public int getFillType() {
		return IDNObjectPool.FILL_TYPE_FETCH_ALL_AUTO;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return this.defaultDeserializationCondition;
	}

	private static GroupPool instance = null;

	public static GroupPool getInstance() {
		if (instance == null) {
			instance = new GroupPool();
		}
		return instance;
	}

	public Group getGroup(String volumeName, String id) {
		return (Group) getDNObject(volumeName, id);
	}
}
