/*
 * Names one property to fetch. toString wraps it in brackets, so the property name prints as
 * [name] and a null property as [null].
 */
package com.valrerio.knowledge.storager;

import java.io.Serializable;

/**
 * 查询时要取的一个属性（字段的属性名）。
 */
public class FetchKnowledgeProperty implements Serializable {

	private static final long serialVersionUID = 1L;

	private String property;

	public FetchKnowledgeProperty(String property) {
		this.property = property;
	}

	public String getProperty() {
		return property;
	}

	@Override
	public String toString() {
		return "[" + property + "]";
	}
}
