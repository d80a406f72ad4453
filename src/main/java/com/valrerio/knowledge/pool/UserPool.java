/*
 * Singleton pool of user objects. getUser always reads from the system volume and ignores the
 * volume name it is passed, so users share one store across volumes.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.Const;
import com.valrerio.knowledge.object.User;

public class UserPool extends AbstractDNObjectPool {
	private static UserPool instance;

	private UserPool() {
	}

	public int getObjectType() {
		return 25;
	}

	public int getFillType() {
		return 0;
	}

	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}

	public static UserPool getInstance() {
		if (instance == null) {
			instance = new UserPool();
		}
		return instance;
	}

	public User getUser(String volumeName, String id) {
		return (User)this.getDNObject(Const.SYSTEM_VOLUME, id);
	}

}
