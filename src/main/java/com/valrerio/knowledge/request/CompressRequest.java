/*
 * Base request with one flag asking for the returned object to be compressed. Like any boolean
 * field it starts as false.
 */
package com.valrerio.knowledge.request;

public class CompressRequest extends BaseRequest {

	/** 
	 * 是否对返回对象进行压缩
	 */
	private boolean needCompress;

	public boolean isNeedCompress() {
		return needCompress;
	}

	public void setNeedCompress(boolean needCompress) {
		this.needCompress = needCompress;
	}

}
