/*
 * Table resolver built from field-name and resolver pairs. The constructor copies each
 * FieldResolveContainer into a map, and getFieldResolver looks a name up there, returning null
 * when the name is absent.
 */
package com.valrerio.knowledge.dts;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 需要额外解析的表的ID字段解析器
 */
public class NormalTableResolver implements IDTSTableResolver
{

	/**
	 * 字段解析名称
	 */
	static class FieldResolveContainer
	{
		private String fieldName;
		private IDTSNormalFieldResolver resolver;

		public FieldResolveContainer(String field, IDTSNormalFieldResolver res)
		{
			// Names are lower-cased only when wrapped in a container. addResolver stores its key
			// as given, so keys added directly must already be lower case for lower-case lookups
			// to find them.
			fieldName = field.toLowerCase();
			resolver = res;
		}

		public final String getFieldName()
		{
			return fieldName;
		}

		public final IDTSNormalFieldResolver getResolver()
		{
			return resolver;
		}
	}

	/**
	 * Map
	 */
	private Map<String, IDTSNormalFieldResolver> fields;

	/**
	 * 构造函数
	 */
	public NormalTableResolver(FieldResolveContainer... resolvers)
	{
		fields = new HashMap<String, IDTSNormalFieldResolver>();
		for (FieldResolveContainer fieldResolver : resolvers)
		{
			this.addResolver(fieldResolver.getFieldName(), fieldResolver.getResolver());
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
