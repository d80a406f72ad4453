/*
 * Pairs a report alias with its own ExcelReportConverter; ExcelUserThreadManager saves the
 * converter's workbook under this alias when no total file name is set.
 */
package com.valrerio.batch.excel;

import com.valrerio.export.excel.ExcelReportConverter;

import java.io.IOException;

public class ExcelConvertParam {
	private String reportAlias;
	
	private ExcelReportConverter conver = new ExcelReportConverter();
	
	public ExcelConvertParam() throws IOException
	{
		super();
	}

	public String getReportAlias() {
		return reportAlias;
	}

	public void setReportAlias(String reportAlias) {
		this.reportAlias = reportAlias;
	}

	public ExcelReportConverter getConver() {
		return conver;
	}

	public void setConver(ExcelReportConverter conver) {
		this.conver = conver;
	}
}
