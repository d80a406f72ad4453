package com.valrerio.mpr;

import com.valrerio.knowledge.object.StandardObject;

/**
 * 移动页面: a page of a mobile report definition (knowledge Mpr), for example one showing a report.
 */
public class Page extends StandardObject
{
	private static final long serialVersionUID = 1L;

	/** A page showing a report. */
	public static final String PAGE_TYPE_REPORT = "report";

	/**
	 * No default, so this is null until set. PAGE_TYPE_REPORT is the only value named in this
	 * class.
	 */
	private String type;      // 页面类型
	private Report report;    // 报表

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public Report getReport()
	{
		return report;
	}

	public void setReport(Report report)
	{
		this.report = report;
	}
}
