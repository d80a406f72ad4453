/*
 * Serializable description of one tab: its name, a report file name, an int type and a
 * directMakeReport value.
 */
package com.valrerio.knowledge.scene;

/**
 * 场景报表的一个页签：页签名、报表文件名、类型（0报表，2网页）以及是否直接生成报表。
 */
public class SceneTab implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	private String tabName;

	private String fileName;

	/**
	 * An unset value reads as 0, which is the report type.
	 */
	private int type;

	/**
	 * This is a String, not a boolean, so it holds whatever text the caller sets and nothing here
	 * interprets it.
	 */
	private String directMakeReport;

	public String getTabName() {
		return tabName;
	}

	public void setTabName(String tabName) {
		this.tabName = tabName;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDirectMakeReport() {
		return directMakeReport;
	}

	public void setDirectMakeReport(String directMakeReport) {
		this.directMakeReport = directMakeReport;
	}
}
