package com.valrerio.im;

/**
 * 返回类型的描述
 *
 * 
 */
public enum ResultType 
{
	/**
	 * Tells how a response body is parsed.
	 */
	Auto,			// 根据内容格式自动识别为简单类型还是对象类型
	Simple,			// 简单类型
	Object			// 对象类型
}
