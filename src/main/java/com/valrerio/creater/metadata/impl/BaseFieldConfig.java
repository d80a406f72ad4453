/*
 * Identifies one field by its required nickName attribute, which getRegName also returns as the
 * registration name.
 */
package com.valrerio.creater.metadata.impl;

import com.valrerio.core.sys.IRegName;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 按NickName指定的一个字段（删除、覆盖字段时使用）
 */
public class BaseFieldConfig implements IRegName {
	@SimpleAttribute(required = true)
	private String nickName;

	public final String getNickName() {
		return nickName;
	}

	@Override
	public String getRegName() {
		return nickName;
	}
}
