package com.valrerio.creater.sys;

import com.valrerio.creater.data.DataSet;

/**
 * 调用者的附加信息，数据源可以把它加入输出中
 */
public interface ICallerInfo {
	/**
	 * 把调用者信息加入DataSet
	 */
	void addInfo(DataSet dataSet);

	/**
	 * 把调用者信息写入文本
	 */
	void addInfo(StringBuilder builder);
}
