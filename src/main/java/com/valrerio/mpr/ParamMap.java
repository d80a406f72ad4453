package com.valrerio.mpr;

import com.valrerio.knowledge.object.StandardObject;

/**
 * 参数映射: maps a parameter of the mobile report definition (customParam) onto a parameter of the
 * report or URL (reportParam).
 */
public class ParamMap extends StandardObject
{
	private static final long serialVersionUID = 1L;

	/**
	 * Both names start empty rather than null, and Report.getUrl skips any map whose custom name
	 * is still empty.
	 */
	private String customParam = "";   // 自定义参数
	private String reportParam = "";   // 报表参数

	public String getCustomParam()
	{
		return customParam;
	}

	public void setCustomParam(String customParam)
	{
		this.customParam = customParam;
	}

	public String getReportParam()
	{
		return reportParam;
	}

	public void setReportParam(String reportParam)
	{
		this.reportParam = reportParam;
	}
}
