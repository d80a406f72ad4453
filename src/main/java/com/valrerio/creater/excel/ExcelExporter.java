/*
 * Builds .xls workbooks from list metadata in one of two ways. A template carries headers, column
 * widths, default column styles and input validation for each field. A filled sheet holds headers
 * in row 0 and each row of the matching data table from row 1 on. The border flag and the header
 * and content formats are fixed at construction and drive every cell style, and both
 * byte-returning methods return null if writing fails.
 */
package com.valrerio.creater.excel;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.data.DataRow;
import com.valrerio.creater.data.DataRowFieldValueProvider;
import com.valrerio.creater.data.DataSet;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.data.DefaultExtensionConfig;
import com.valrerio.creater.data.IDisplay;
import com.valrerio.creater.decoder.MultipleDecoderData;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.DecoderType;
import com.valrerio.creater.metadata.IListMetaData;
import com.valrerio.creater.metadata.MetaDataField;
import com.valrerio.creater.metadata.SimpleFieldControl;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormat;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelExporter {
	enum Model {
		Content, Header;
	}

	/**
	 * The two formats and the metadata must be non-null, checked by DataNewDebug assertions;
	 * useBorder adds thin borders on all four sides of every styled cell.
	 */
	public ExcelExporter(boolean useBorder, ExcelContentFormat header,
			ExcelContentFormat content, IListMetaData metaData) {
		DataNewDebug.assertArgumentNull(header, "header", null);
		DataNewDebug.assertArgumentNull(content, "content", null);
		DataNewDebug.assertArgumentNull(metaData, "metaData", null);

		this.useBorder = useBorder;
		this.header = header;
		this.content = content;
		this.metaData = metaData;
	}

	private final boolean useBorder;
	private final ExcelContentFormat header;
	private final ExcelContentFormat content;
	private final IListMetaData metaData;

	/**
	 * Creates a fresh style on each call, so every header cell and every content column gets its
	 * own style object.
	 */
	private CellStyle borderAndFontSetting(Workbook wb, MetaDataField metaInfo,
			Model model) {
		CellStyle cellStyle = wb.createCellStyle();
		if (useBorder) {
			cellStyle.setBorderTop(CellStyle.BORDER_THIN);
			cellStyle.setBorderRight(CellStyle.BORDER_THIN);
			cellStyle.setBorderBottom(CellStyle.BORDER_THIN);
			cellStyle.setBorderLeft(CellStyle.BORDER_THIN);
		}
		if (model == Model.Content) {
			Font fontContent = ExcelUtil.fontSetting(wb, content);
			cellStyle.setFont(fontContent);
			// A field-level extension overrides the content alignment for that column, while the
			// font still comes from the content format; metaInfo must be non-null here, but the
			// header branch never reads it.
			if (metaInfo.getExtension() != null) {
				ExcelUtil.alignSetting(metaInfo.getExtension().getAlign(),
						cellStyle);
			} else {
				ExcelUtil.alignSetting(content.getAlign(), cellStyle);
			}
		} else {
			ExcelUtil.alignSetting(header.getAlign(), cellStyle);
			Font fontHeader = ExcelUtil.fontSetting(wb, header);
			cellStyle.setFont(fontHeader);
		}
		return cellStyle;
	}

	/**
	 * Builds one text-formatted content style per field, keyed by nickname, so dataTableExport can
	 * reuse it for every row; a repeated nickname keeps the later field's style.
	 */
	private HashMap<String, CellStyle> getContentStyles(Workbook workbook) {
		HashMap<String, CellStyle> nameToStyle = new HashMap<String, CellStyle>();
		DataFormat format = workbook.createDataFormat();
		for (MetaDataField fieldInfo : metaData.getTableData().getDataList()) {
			CellStyle cellStyle = borderAndFontSetting(workbook, fieldInfo,
					Model.Content);
			cellStyle.setDataFormat(format.getFormat("@"));
			nameToStyle.put(fieldInfo.getNickName(), cellStyle);
		}
		return nameToStyle;
	}

	private void headerSetting(Workbook workbook, Sheet sheet) {
		Row dataRow = sheet.createRow(0);
		int index = 0;
		for (MetaDataField fieldInfo : metaData.getTableData().getDataList()) {
			Cell cell = dataRow.createCell(index);
			CellStyle styleHeader = borderAndFontSetting(workbook, fieldInfo,
					Model.Header);
			cell.setCellValue(fieldInfo.getDisplayName());
			cell.setCellStyle(styleHeader);
			// The width in characters is shifted left by 8 to multiply it by 256; for example, 20
			// characters gives 5120.
			int colWidth = ExcelUtil.getColWidth(fieldInfo);
			// column width is given in 1/256 of a character
			sheet.setColumnWidth(index, colWidth << 8);
			index++;
		}
	}

	private void dataTableExport(HashMap<String, CellStyle> contentStyles,
			Sheet sheet, DataTable dt) {
		int rowIndex = 1;
		for (DataRow row : dt.getRows()) {
			Row dataRow = sheet.createRow(rowIndex);
			int columnIndex = 0;
			for (MetaDataField fieldInfo : metaData.getTableData()
					.getDataList()) {
				Cell cell = dataRow.createCell(columnIndex);
				// columnIndex still advances for a null field, so later columns stay under their
				// headers.
				if (fieldInfo != null) {
					String strValue = "";
					DefaultExtensionConfig ex = fieldInfo.getExtension();
					SimpleFieldControl sfctrl = fieldInfo.getInternalControl();
					if (fieldInfo.getDecoder() != null
							&& fieldInfo.getDecoder().getType() != DecoderType.None) {
						// Decoded fields read the companion item named with the nickname plus the
						// _Name suffix, instead of the raw item.
						strValue = row.getItem(
								fieldInfo.getNickName() + "_Name").toString();
						if (!Strings.isNullOrEmpty(strValue)) {
							// Multi-select controls store several decoded entries in one string,
							// which is parsed and joined with a comma and a space; for example,
							// entries A and B become A, B.
							if (sfctrl != null
									&& (sfctrl.getSrcControl() == ControlType.CheckBoxList || sfctrl
											.getSrcControl() == ControlType.MultipleEasySearch)) {
								MultipleDecoderData data = MultipleDecoderData
										.readFromString(strValue);
								cell.setCellValue(Joiner.on(", ").join(data));
							} else {
								cell.setCellValue(strValue);
							}
						}
					} else {
						strValue = row.getItem(fieldInfo.getNickName())
								.toString();
						if (!Strings.isNullOrEmpty(strValue)) {
							if (sfctrl != null
									&& sfctrl.getSrcControl() == ControlType.CheckBox) {
								// A checkbox shows a tick when the value equals the extension's
								// check value, or 1 when there is no extension; any other value
								// leaves the cell without a value.
								if ((ex != null && strValue.equals(ex
										.getCheckValue()))
										|| (ex == null && strValue.equals("1"))) {
									cell.setCellValue("√");
								}
							} else {
								// Other plain values are written as rendered by a display object
								// created from the field's list display configuration, given the
								// field and a provider over the row and its data set.
								IConfigCreator<IDisplay> listDisplay = fieldInfo.getListDetail() == null ? null
										: fieldInfo.getListDetail().getListDisplay();
								if (listDisplay != null) {
									IDisplay di = listDisplay.createObject();
									cell.setCellValue(di.displayValue(
											strValue, fieldInfo,
											new DataRowFieldValueProvider(row,dt
													.getDataSet())));
								}
							}

						}
					}
					// The column style is applied even when no value was written, so empty cells
					// keep the column's borders and text format.
					cell.setCellStyle(contentStyles.get(fieldInfo.getNickName()));
				}
				columnIndex++;
			}
			rowIndex++;
		}
	}

	/**
	 * Serializes the workbook from createWorkbookTemplate; an IOException is printed and null is
	 * returned.
	 */
	public byte[] createExcelTemplate() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		HSSFWorkbook workbook = this.createWorkbookTemplate();
		byte[] result = (byte[]) null;
		try {
			workbook.write(baos);
			result = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return result;
	}

	public HSSFWorkbook createWorkbookTemplate() {
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook
				.createSheet(metaData.getTableData().getTableDesc());
		HSSFRow dataRow = sheet.createRow(0);
		int index = 0;
		for (MetaDataField fieldInfo : metaData.getTableData().getDataList()) {
			int colWidth = ExcelUtil.getColWidth(fieldInfo);
			sheet.setColumnWidth(index, colWidth << 8);
			CellStyle styleContent = borderAndFontSetting(workbook, fieldInfo,
					Model.Content);
			// This call may change the data format of styleContent to suit the field type, and
			// returns null when the field gets no validation.
			HSSFDataValidation dataValidate = ExcelUtil.createDataValidation(
					index, fieldInfo, styleContent, workbook);
			// The content style becomes the column default, so cells typed into the template take
			// its font and format.
			sheet.setDefaultColumnStyle(index, styleContent);
			if (dataValidate != null) {
				sheet.addValidationData(dataValidate);
			}
			Cell cell = dataRow.createCell(index);
			CellStyle styleHeader = borderAndFontSetting(workbook, fieldInfo,
					Model.Header);
			cell.setCellValue(fieldInfo.getDisplayName());
			cell.setCellStyle(styleHeader);
			index++;
		}
		return workbook;
	}

	/**
	 * dataSet must be non-null; the header row is written before the content styles are built, and
	 * the table is looked up by the metadata table name.
	 */
	public byte[] export(DataSet dataSet) {
		DataNewDebug.assertArgumentNull(dataSet, "dataSet", this);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		Workbook workbook = new HSSFWorkbook();
		Sheet sheet = workbook.createSheet(metaData.getTableData()
				.getTableDesc());
		this.headerSetting(workbook, sheet);
		HashMap<String, CellStyle> ContentStyles = getContentStyles(workbook);
		DataTable dt = dataSet.getTables().getItem(
				metaData.getTableData().getTableName());
		// If the data set has no such table, the result holds only the header row.
		if (dt != null) {
			this.dataTableExport(ContentStyles, sheet, dt);
		}
		byte[] result = (byte[]) null;
		try {
			workbook.write(baos);
			result = baos.toByteArray();
			baos.close();
		} catch (IOException e) {
			e.printStackTrace();

		}
		return result;
	}
}
