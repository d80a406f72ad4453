/*
 * Supplies entries for an ehcache blocking cache by loading the object for a string key from one
 * volume through an IDeserializationCondition. Both the volume and the loader are fixed at
 * construction.
 */
package com.valrerio.knowledge.storager;

import com.valrerio.knowledge.pool.IDeserializationCondition;

import java.util.ResourceBundle;

import net.sf.ehcache.constructs.blocking.CacheEntryFactory;

public class DNObjectDBDeserializer
		implements CacheEntryFactory{
	protected final static ResourceBundle RES = ResourceBundle.getBundle("com.valrerio.knowledge.Res");
	private IDeserializationCondition deserializer = null;
	private String volumeName;
	
	public DNObjectDBDeserializer(String volumeName, IDeserializationCondition deserializer)
	{
		this.volumeName = volumeName;
		this.deserializer = deserializer;
	}
	
	public String getVolumeName()
	{
		return this.volumeName;
	}
	
	public IDeserializationCondition getDeserializationCondition()
	{
		return this.deserializer;
	}

	/**
	 * Throws IllegalArgumentException when no loader was given. The key is cast to String, so a
	 * non-string key fails with ClassCastException.
	 */
	public Object createEntry(Object key) throws Exception {
		if(this.deserializer == null)
		{
			throw new IllegalArgumentException("field deserializer as IDeserializationCondition is null.");
		}
		return this.deserializer.deserializeById(volumeName, (String)key);
	}

}
