/*
 * Exports real data. Only the DataSet output type produces bytes. Other output types leave the
 * result null, which the base class turns into an empty file. A maker can be built with the
 * default formats, with explicit formats, or from an ExportExcelPageMakerConfig.
 */
package com.valrerio.creater.excel.web;

import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.excel.ExcelContentFormat;
import com.valrerio.creater.excel.ExcelExporter;
import com.valrerio.creater.sys.OutputData;

/**
 * 导出Excel的Maker,覆盖父类
 * 
 */
public class ExportExcelPageMaker extends BaseExportExcelPageMaker {
	public ExportExcelPageMaker() {
	}

	public ExportExcelPageMaker(ExcelContentFormat header,
			ExcelContentFormat content) {
		super(header, content);
	}

	public ExportExcelPageMaker(
			ExportExcelPageMakerConfig exportExcelPageMakerConfig) {
		// The base default constructor runs first, and then all three settings are replaced by the
		// config's values. Any null here goes to the exporter unchecked.
		this.setUserBorder(exportExcelPageMakerConfig.isUserBorder());
		this.setHeader(exportExcelPageMakerConfig.getHeader());
		this.setContent(exportExcelPageMakerConfig.getContent());
	}

	@Override
	protected final byte[] createExcelData(ExcelExporter exporter,
			OutputData outputData) {
		byte[] data = null;
		switch (outputData.getOutputType()) {
		case DataSet:
			// The output data is read as a DataSet through ObjectUtil.value before it is passed to
			// the exporter.
			data = exporter
					.export(ObjectUtil.value(outputData.getData(), DataSet.class));
			break;
		}
		return data;
	}
}
