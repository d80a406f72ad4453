package com.valrerio.knowledge.dts;

/**
 * 表中字段ID（类型一般为long或String）非关联字段的处理器接口
 */
public interface IDTSNormalFieldResolver
{
	/**
	 * 解析为本地ID
	 * 
	 * @param params 字符串 ...参数
	 * @return String 返回
	 */
	public String resolve(String... params);

	/**
	 * 解析为非本地ID
	 * 
	 * @param params 字符串 ...参数
	 * @return String 返回
	 */
	public String unResolve(String... params);

}
