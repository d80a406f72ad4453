/*
 * Wraps a single string under the data key; the constructor is the only place that sets it.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleElement;

/**
 * 加密或解密服务提交的数据。
 */
public class Cryptograph {
	@SimpleElement(namingRule = NamingRule.Camel)
	private String data;

	public Cryptograph(String data) {
		this.data = data;
	}

	public String getData() {
		return data;
	}
}
