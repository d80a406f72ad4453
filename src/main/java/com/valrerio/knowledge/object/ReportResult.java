/*
 * Holds the basic record of one saved report result, with file name, result name and title, user
 * id, parameter info, remark and creation time, as mutable fields on a DNObject subclass. Values
 * pass through plain getters and setters with no checks. _fetchSelfMetadata builds a new
 * ReportResultMetadata per call, and createObject returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 报表结果的基本信息，字段见 ReportResultMetadata。
 */
public class ReportResult extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String fileName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String resultName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String resultTitle;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String userId;

	/**
	 * A single String; whatever form the parameters take is left to the caller, since this class
	 * neither builds nor parses it.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String paramInfo;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String remark;

	/**
	 * A long stored exactly as set; an unset value reads 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long createTime;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getResultName() {
		return resultName;
	}

	public void setResultName(String resultName) {
		this.resultName = resultName;
	}

	public String getResultTitle() {
		return resultTitle;
	}

	public void setResultTitle(String resultTitle) {
		this.resultTitle = resultTitle;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getParamInfo() {
		return paramInfo;
	}

	public void setParamInfo(String paramInfo) {
		this.paramInfo = paramInfo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new ReportResultMetadata();
	}

	/**
	 * Ignores args and returns this object itself, so no new record is made.
	 */
	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
