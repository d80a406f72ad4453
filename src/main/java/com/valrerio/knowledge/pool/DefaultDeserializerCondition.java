/*
 * Pass-through deserializer whose extraDeserialization returns each object unchanged; the
 * no-argument constructor uses object type 0, and setObjectType is public so the type can be set
 * after construction.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.DNObject;

public final class DefaultDeserializerCondition extends
		AbstractDeserializationCondition {

	/**
	 * 默认的反序列化操作，不执行任何操作
	 * 
	 * @param objectType
	 */
	public DefaultDeserializerCondition(int objectType) {
		super(objectType);
	}

	/**
	 * 默认的反序列化操作，不执行任何操作
	 */
	public DefaultDeserializerCondition() {
		super(0);
	}

	public void setObjectType(int objectType) {
		super.setObjectType(objectType);
	}

	/**
	 * 什么都不干
	 * 
	 * @param volumeName
	 * @param object
	 */
	public Object extraDeserialization(String volumeName, DNObject object) {
		return object;
	}

}
