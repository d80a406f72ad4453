package com.valrerio.creater.decoder;

/**
 * 解码项：一个代码值与它的显示名称，以及该项的其他附加列
 */
public interface IDecoderItem {
	/**
	 * 代码值
	 */
	String getValue();

	/**
	 * 显示名称
	 */
	String getName();

	/**
	 * 附加列的值，列不存在时为null
	 */
	String getItem(String name);
}
