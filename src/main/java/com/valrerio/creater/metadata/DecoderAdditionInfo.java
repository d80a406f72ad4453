/*
 * Pairs the nick name of another decoder with the nick name of the data item it supplies. There
 * are no setters, so values come from the two-argument constructor or from XML reading, where both
 * attributes are marked required and the protected no-argument constructor supplies an empty
 * instance.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 对额外的数据项进行简单包装的类，包含两个信息：该数据项引用别的解码器的编号和该数据项所代表的含义
 */
public final class DecoderAdditionInfo {
	/**
	 * 引用别的解码器的编号
	 */
	@SimpleAttribute(required = true)
	private String decoderNickName;

	/**
	 * 该数据项所代表的含义
	 */
	@SimpleAttribute(required = true)
	private String dataNickName;

	protected DecoderAdditionInfo() {

	}

	public DecoderAdditionInfo(String decoderNickName, String dataNickName) {
		this.decoderNickName = decoderNickName;
		this.dataNickName = dataNickName;
	}

	public final String getDecoderNickName() {
		return decoderNickName;
	}

	public final String getDataNickName() {
		return dataNickName;
	}
}
