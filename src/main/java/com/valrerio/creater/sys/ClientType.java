package com.valrerio.creater.sys;

/** 
 浏览器的客户端类型
*/
public enum ClientType
{
	/** 
	 PC
	*/
	PC,
	/** 
	 PAD
	*/
	Pad,
	/** 
	 手机 Mobile
	*/
	Mobile;

}
