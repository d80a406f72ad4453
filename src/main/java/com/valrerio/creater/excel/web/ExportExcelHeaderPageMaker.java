/*
 * Produces a blank Excel template instead of exported data: borders are off, the file name gets
 * the suffix "模板", the bytes come from createExcelTemplate, and the output data is ignored.
 */
package com.valrerio.creater.excel.web;

import com.valrerio.creater.excel.ExcelContentFormat;
import com.valrerio.creater.excel.ExcelExporter;
import com.valrerio.creater.sys.OutputData;

/**
 * Excel模板导出类
 * 
 */
public class ExportExcelHeaderPageMaker extends BaseExportExcelPageMaker {
	public ExportExcelHeaderPageMaker() {
		// The base default constructor has already turned borders on, so they are reset here after
		// it runs.
		this.setUserBorder(false);
	}

	public ExportExcelHeaderPageMaker(ExcelContentFormat header,
			ExcelContentFormat content) {
		super(header, content);
		this.setUserBorder(false);
	}

	@Override
	protected String getFileNameWithoutExtension(String fileName) {
		return fileName + "模板";
	}

	@Override
	protected final byte[] createExcelData(ExcelExporter exporter,
			OutputData outputData) {
		// The template depends only on the metadata and formats held by the exporter, which is why
		// the output data goes unused.
		return exporter.createExcelTemplate();
	}
}
