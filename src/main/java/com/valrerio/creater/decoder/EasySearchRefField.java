/*
 * Nick name and value pair read as simple attributes; BaseDbEasySearch skips an entry when either
 * of them is empty.
 */
package com.valrerio.creater.decoder;

import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 客户端随EasySearch搜索一起发来的关联字段：EasySearch的数据限定在该字段等于该值的范围内
 */
public class EasySearchRefField {
	@SimpleAttribute
	private String nickName;

	@SimpleAttribute
	private String value;

	public EasySearchRefField() {
	}

	public final String getNickName() {
		return nickName;
	}

	public final String getValue() {
		return value;
	}
}
