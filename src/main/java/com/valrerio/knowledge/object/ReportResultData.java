/*
 * Holds one indexed piece of report result data, a subIndex and an untyped rsData payload, on a
 * DNObject subclass; _fetchSelfMetadata builds a new ReportResultDataMetadata each call and
 * createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 报表结果数据（分段存放），字段见 ReportResultDataMetadata。
 */
public class ReportResultData extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int subIndex;

	/**
	 * Typed Object, and the setter keeps the given reference without copying, so later changes to
	 * that object show here.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private Object rsData;

	public int getSubIndex() {
		return subIndex;
	}

	public void setSubIndex(int subIndex) {
		this.subIndex = subIndex;
	}

	public Object getRsData() {
		return rsData;
	}

	public void setRsData(Object rsData) {
		this.rsData = rsData;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new ReportResultDataMetadata();
	}

	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
