/*
 * Maps field names to ID resolvers: each name given to the constructor or addDefaultFields is
 * lower-cased and bound to the volume resolver for volumeid or parentid, and to the plain ID
 * resolver otherwise. getFieldResolver returns that binding, or null for an unknown name.
 */
package com.valrerio.knowledge.dts;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认的表解析器
 */
public class DefaultTableResolver implements IDTSTableResolver
{

	/**
	 * Map
	 */
	private Map<String, IDTSNormalFieldResolver> fields;

	/**
	 * 构造函数
	 */
	public DefaultTableResolver(String... defaultFling)
	{
		fields = new HashMap<String, IDTSNormalFieldResolver>();
		addDefaultFields(defaultFling);
	}

	public void addDefaultFields(String... fileds)
	{
		if (fileds == null)
		{
			return;
		}
		String fieldName = null;
		for (String string : fileds)
		{
			// Names are lower-cased only here, so lookups must use lower case. A null element
			// throws, and a repeated name overwrites its earlier entry.
			fieldName = string.toLowerCase();
			if (fieldName.equals("volumeid") || fieldName.equals("parentid"))
			{
				this.addResolver(fieldName, DefaultVolumeIdResolver.getVolumeInstance());
			} else
			{
				this.addResolver(fieldName, DefaultIdResolver.getInstance());
			}
		}
	}

	@Override
	public void addResolver(String fieldName, IDTSNormalFieldResolver resolver)
	{
		fields.put(fieldName, resolver);
	}

	@Override
	public IDTSNormalFieldResolver getFieldResolver(String fieldName)
	{
		return fields.get(fieldName);
	}

}
