/*
 * A DNParameter whose parent class is pinned to 38 and whose metadata is FileParameterMetadata;
 * the constants are the codes kept in its type column.
 */
package com.valrerio.knowledge.object;

import java.io.Serializable;

/**
 * 文件参数对象
 */
public class FileParameter extends DNParameter implements Serializable {
	public static final int FILE_TYPE_PARAM_DATA_TYPE_STRING = 0;	//字符串
	public static final int FILE_TYPE_PARAM_DATA_TYPE_INT = 1;	//整数
	public static final int FILE_TYPE_PARAM_DATA_TYPE_FLOAT = 2; 	//浮点数
	public static final int FILE_TYPE_PARAM_DATA_TYPE_DATETIME = 3; 	//日期时间
	public static final int FILE_TYPE_PARAM_DATA_TYPE_LIST = 4;	//列表
	/**
	 * Code 5 completes the range 0 to 5 of data type codes.
	 */
	public static final int FILE_TYPE_PARAM_DATA_TYPE_BOOL = 5;
	private static final long serialVersionUID = 3045340985160943494L;
	
	// 父级类型固定，忽略传入值
	@Override
	public void setParentClass(int parentClass) {
		
		// Any argument, including 0 or a negative value, ends up stored as 38.
		super.setParentClass(38);
	}

	@Override
	public AbstractMetadata _fetchSelfMetadata() {
		return new FileParameterMetadata();
	}

	
}
