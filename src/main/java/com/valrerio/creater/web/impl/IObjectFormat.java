/*
 * Reports whether gzip compression and encryption apply, each as a ConfigType value.
 */
package com.valrerio.creater.web.impl;

import com.valrerio.creater.sys.ConfigType;

/********************************************************************
* 描述 : 读取或保存对象的格式
**********************************************************************/
public interface IObjectFormat {
	/**************************
	 * 函数
	 **************************/
	ConfigType getGZip();
	ConfigType getEncrypt();
}
