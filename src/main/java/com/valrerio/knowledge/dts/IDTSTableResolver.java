package com.valrerio.knowledge.dts;

/**
 * 表解析器接口
 */
public interface IDTSTableResolver
{

	/**
	 * 增加解析器
	 * 
	 * @param fieldName 字符串 表中字段名
	 * @param resolver 非关联表字段解析器
	 */
	public void addResolver(String fieldName, IDTSNormalFieldResolver resolver);

	/**
	 * 获取字段解析器
	 * 
	 * @param fieldName 字符串 字段名
	 * @return IDTSNormalFieldResolver 返回字段解析器
	 */
	public IDTSNormalFieldResolver getFieldResolver(String fieldName);
}
