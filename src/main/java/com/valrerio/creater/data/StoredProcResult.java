package com.valrerio.creater.data;

/**
 * @ClassName: StoredProcResult
 * @Description: 存储过程处理的结果
 * */
public enum StoredProcResult {
	/**
	 * DB调用
	 * */
	None,
	/**
	 * 返回一个 DataSet
	 * */
	DataSet

}
