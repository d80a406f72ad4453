/*
 * Singleton pool of FilterCondition entries per volume. It has no deserializer of its own, uses
 * the base class's defaultDeserializationCondition, and offers one typed lookup by id.
 */
package com.valrerio.knowledge.pool;

import com.valrerio.knowledge.object.FilterCondition;

public class FilterConditionPool extends AbstractDNObjectPool {
	
	private static FilterConditionPool instance = null;
	
	
	public int getObjectType() {
		
		return 12;
	}
	
	public int getFillType() {
		return 1;
	}
	
	public AbstractDeserializationCondition getDeserializationCondition() {
		return defaultDeserializationCondition;
	}
	
	//单例
	public static FilterConditionPool getInstance(){
		if(instance == null)
			instance = new FilterConditionPool();
		return instance;
	}
	//私有构造函数
	private FilterConditionPool(){		
	}
	
	//=========过滤条件=================

	public FilterCondition getFilterCondition(String volumeName, String filterId){
		// Casts whatever getDNObject returns, so a missing id gives null.
		return (FilterCondition)getDNObject(volumeName,filterId);
	}		
	
	//=========过滤条件=================
}
