/*
 * Holds one record of a failed report run, with run volume, run and guid ids, failure time, log
 * level, summary, detail and six generic slots, as mutable fields on a DNObject subclass. Each
 * value passes through a plain getter and setter with no checks or conversion. _fetchSelfMetadata
 * builds a new ReportRunFailedInfoMetadata per call, and createObject returns this instance
 * itself.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 报表运行失败信息，字段见 ReportRunFailedInfoMetadata。
 */
public class ReportRunFailedInfo extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String runVolumeId;

	/**
	 * runId and runVolumeId are independent Strings; nothing here ties this record to a
	 * ReportRunInfo with the same ids.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String runId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String guid;

	/**
	 * A long stored as set; an unset record reads 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long failedTime;

	/**
	 * A bare int with no enum or range check behind it.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int logLevel;

	/**
	 * summary and detail are separate Strings; nothing here derives one from the other or limits
	 * their length.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String summary;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String detail;

	/**
	 * txt1 to txt3 and num1 to num3 carry no fixed meaning in this class; texts start null,
	 * numbers 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String txt1;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String txt2;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String txt3;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int num1;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int num2;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int num3;

	public String getRunVolumeId() {
		return runVolumeId;
	}

	public void setRunVolumeId(String runVolumeId) {
		this.runVolumeId = runVolumeId;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public long getFailedTime() {
		return failedTime;
	}

	public void setFailedTime(long failedTime) {
		this.failedTime = failedTime;
	}

	public int getLogLevel() {
		return logLevel;
	}

	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getTxt1() {
		return txt1;
	}

	public void setTxt1(String txt1) {
		this.txt1 = txt1;
	}

	public String getTxt2() {
		return txt2;
	}

	public void setTxt2(String txt2) {
		this.txt2 = txt2;
	}

	public String getTxt3() {
		return txt3;
	}

	public void setTxt3(String txt3) {
		this.txt3 = txt3;
	}

	public int getNum1() {
		return num1;
	}

	public void setNum1(int num1) {
		this.num1 = num1;
	}

	public int getNum2() {
		return num2;
	}

	public void setNum2(int num2) {
		this.num2 = num2;
	}

	public int getNum3() {
		return num3;
	}

	public void setNum3(int num3) {
		this.num3 = num3;
	}

	@Override
	protected AbstractMetadata _fetchSelfMetadata() {
		return new ReportRunFailedInfoMetadata();
	}

	/**
	 * Ignores args and returns this same object, not a copy.
	 */
	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
