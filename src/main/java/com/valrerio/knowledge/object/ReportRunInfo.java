/*
 * Holds one report run, with run volume, login and run ids, the file's name, alias, type and
 * parameters, start and end times, a run state and six generic slots, as mutable fields on a
 * DNObject subclass. Values move only through plain getters and setters with no checks or
 * conversion. _fetchSelfMetadata builds a new ReportRunInfoMetadata per call, and createObject
 * returns this instance.
 */
package com.valrerio.knowledge.object;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.core.sys.NamingRule;
import com.valrerio.core.sys.annotation.SimpleAttribute;

/**
 * 报表运行信息，字段见 ReportRunInfoMetadata。
 */
public class ReportRunInfo extends DNObject implements IConfigCreator<DNObject> {

	private static final long serialVersionUID = 1L;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String runVolumeId;

	/**
	 * loginId is a plain String; nothing here checks it against any login record.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String loginId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String runId;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String fileName;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String fileAlias;

	/**
	 * Both times are longs stored as given; nothing keeps endRunTime at or after startRunTime, and
	 * an unset end reads 0, so a duration computed as end minus start, for example 0 minus 1000,
	 * comes out negative for a run with no end set.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long startRunTime;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private long endRunTime;

	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String fileType;

	/**
	 * One String; this class neither builds nor parses the parameter text.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private String fileParameters;

	/**
	 * A bare int with no enum or range check; a new object reads 0.
	 */
	@SimpleAttribute(namingRule = NamingRule.Camel)
	private int runState;

	/**
	 * txt1 to txt3 and num1 to num3 have no meaning fixed here; texts start null and numbers 0.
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

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getRunId() {
		return runId;
	}

	public void setRunId(String runId) {
		this.runId = runId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileAlias() {
		return fileAlias;
	}

	public void setFileAlias(String fileAlias) {
		this.fileAlias = fileAlias;
	}

	public long getStartRunTime() {
		return startRunTime;
	}

	public void setStartRunTime(long startRunTime) {
		this.startRunTime = startRunTime;
	}

	public long getEndRunTime() {
		return endRunTime;
	}

	public void setEndRunTime(long endRunTime) {
		this.endRunTime = endRunTime;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getFileParameters() {
		return fileParameters;
	}

	public void setFileParameters(String fileParameters) {
		this.fileParameters = fileParameters;
	}

	public int getRunState() {
		return runState;
	}

	public void setRunState(int runState) {
		this.runState = runState;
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
		return new ReportRunInfoMetadata();
	}

	/**
	 * Ignores args and returns this same object, so callers get no fresh record.
	 */
	@Override
	public DNObject createObject(Object... args) {
		return this;
	}
}
