/*
 * Choices: defer to the system configuration, or force true or false.
 */
package com.valrerio.creater.sys;

/** 
 是否读取XML配置文件
*/
public enum ConfigType
{
	SystemConfiged,
	True,
	False;
	
}
