package com.valrerio.knowledge.dts;

/**
 * Data Transfer Service实例操作类型接口
 */
public interface IDTSType
{
	/**
	 * 导入 DTS操作类型
	 */
	public final static int INT_VOLUME_DTS_TYPE_IMP = 0;

	/**
	 * 导出 DTS操作类型
	 */
	public final static int INT_VOLUME_DTS_TYPE_EXP = 1;

	
	/**
	 * 取得实例操作类型<br>
	 * （1） 导入可用的静态常量：INT_VOLUME_DTS_TYPE_IMP<br>
	 * （2） 导出过程中可用的静态常量：INT_VOLUME_DTS_TYPE_EXP<br>
	 * 
	 * @return 实例操作类型 int
	 */
	public int getDTSType();
}
