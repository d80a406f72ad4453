/*
 * Gives each subclass one compressed-data slot, null until set; the class is abstract, so only
 * subclasses such as the query and report responses are created.
 */
package com.valrerio.knowledge.response;

import com.valrerio.util.CompressedData;

/**
 * 对所有含有压缩数据的消息定义.
 * 
 * @see BaseResponse 不压缩
 * 
 * CompressResponse 压缩
 */
public abstract class CompressResponse extends BaseResponse {

	private CompressedData compedData = null;

	public CompressedData getCompedData() {
		return compedData;
	}

	public void setCompedData(CompressedData compedData) {
		this.compedData = compedData;
	}

}
