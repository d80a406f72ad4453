/*
 * Contract for loading one volume's stored objects by id, by name, or as an array matching a set
 * of conditions.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;
import com.valrerio.knowledge.storager.Condition;

public interface IDeserializationCondition {
	public DNObject deserializeById(String volumeName, String id);

	public DNObject deserializeByName(String volumeName, String name);

	public Object[] deserializeObjects(String volumeName, Condition[] conds);

}
