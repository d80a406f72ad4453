/*
 * Holds fileNames as a single string and a directMakeReport flag.
 */
package com.valrerio.knowledge.request;

public class SceneRequest extends BaseRequest{
	private String fileNames;
	/**
	 * Boxed Boolean, so it is null until set, and unboxing it then throws NullPointerException.
	 */
	private Boolean directMakeReport;//若为true则直接生成报告
	public String getFileNames() {
		return fileNames;
	}
	public void setFileNames(String fileNames) {
		this.fileNames = fileNames;
	}
	public Boolean getDirectMakeReport() {
		return directMakeReport;
	}
	public void setDirectMakeReport(Boolean directMakeReport) {
		this.directMakeReport = directMakeReport;
	}
	
}
