/*
 * Static helpers that turn field metadata and format objects into POI settings: column widths in
 * characters, fonts, alignment and, for templates, per-column data validation with a matching data
 * format. Code-table fields get a dropdown filled from a code table plugin, looked up by the
 * decoder's registration name.
 */
package com.valrerio.creater.excel;

import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.PlugInFactoryManager;
import com.valrerio.creater.data.DbContext;
import com.valrerio.creater.decoder.CodeTable;
import com.valrerio.creater.decoder.CodeTableContainer;
import com.valrerio.creater.decoder.IDecoderItem;
import com.valrerio.creater.metadata.Alignment;
import com.valrerio.creater.metadata.ControlType;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.DecoderType;
import com.valrerio.creater.metadata.MetaDataField;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;

public class ExcelUtil {
	public static final String KEY_NAME = "Key";

	public static void cellPadding(String value, Cell cell,
			MetaDataField fieldInfo) {
		cell.setCellValue(value);
	}

	/**
	 * Picks a width in characters from the list width, a checkbox control or the data type, and
	 * never returns less than the title length. For example, a four-character display name gives
	 * 12, and a String of length 90 gives 30, so 30 is returned; length 300 gives 100, which is
	 * capped at 70.
	 */
	public static int getColWidth(MetaDataField fieldInfo) {
		int columnWidth = 0;
		int titleLength = fieldInfo.getDisplayName().length() * 2 + 4;
		if (fieldInfo.getListDetail() != null
				&& fieldInfo.getListDetail().getListWidth() > 0) {
			// List widths are divided by 7 and padded by 4, so 140 becomes 24.
			columnWidth = fieldInfo.getListDetail().getListWidth() / 7 + 4;
		} else if (fieldInfo.getInternalControl() != null
				&& fieldInfo.getInternalControl().getSrcControl() == ControlType.CheckBox) {
			columnWidth = 6;
		} else {
			// Types without a case, such as Bit or Money, keep 0 and fall back to the title
			// length.
			switch (fieldInfo.getDataType()) {
			case String: {
				if (fieldInfo.getLength() > 0) {
					columnWidth = fieldInfo.getLength() / 3 > 70 ? 70
							: fieldInfo.getLength() / 3;
				} else {
					columnWidth = 16;
				}
				break;
			}
			case Int:
			case Double:
			case Text:
			case Xml:
			case Long:
			case Decimal:
			case Single:
				// Lengths 1 to 11 add 4, lengths of 12 and above give 16, and a zero or negative
				// length leaves 0, so the title length wins.
				if (fieldInfo.getLength() > 0 && fieldInfo.getLength() < 12) {
					columnWidth = fieldInfo.getLength() + 4;
				} else if (fieldInfo.getLength() >= 12) {
					columnWidth = 16;
				}
				break;
			case Date:
				columnWidth = 14;
				break;
			case DateTime:
				columnWidth = 20;
				break;
			case Byte:
			case Short:
				columnWidth = 8;
				break;
			}
		}
		return columnWidth > titleLength ? columnWidth : titleLength;
	}

	/**
	 * Creates a new font on each call; an empty name or a non-positive size leaves the workbook's
	 * default for that property.
	 */
	public static Font fontSetting(Workbook workbook,
			ExcelContentFormat excelFormat) {
		Font fontContent = workbook.createFont();
		if (!Strings.isNullOrEmpty(excelFormat.getFontName())) {
			fontContent.setFontName(excelFormat.getFontName());
		}
		if (excelFormat.isFontBold()) {
			fontContent.setBoldweight(Font.BOLDWEIGHT_BOLD);
		}
		if (excelFormat.getFontSize() > 0) {
			fontContent.setFontHeightInPoints(excelFormat.getFontSize());
		}
		return fontContent;
	}

	public static void alignSetting(Alignment align, CellStyle cellStyle) {
		// align must be non-null, since a switch on null throws NullPointerException; other values
		// leave the style's alignment unchanged.
		switch (align) {
		case Center:
			cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
			break;
		case Left:
			cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
			break;
		case Right:
			cellStyle.setAlignment(CellStyle.ALIGN_RIGHT);
			break;
		default:
			break;
		}
	}

	private static HSSFDataValidation displayMsg(
			CellRangeAddressList addressList, DVConstraint constraint,
			String errorMsg) {
		HSSFDataValidation dataValidate = new HSSFDataValidation(addressList,
				constraint);
		// Attaches an error box titled error, which is shown when input breaks the constraint.
		dataValidate.createErrorBox("error", errorMsg);
		return dataValidate;
	}

	public static HSSFDataValidation createDataValidation(int index,
			MetaDataField fieldInfo, CellStyle styleContent, HSSFWorkbook workbook) {
		HSSFDataFormat format = workbook.createDataFormat();
		// Covers rows 1 to 65535 of the column, skipping the header row and reaching the last row
		// index an .xls sheet allows.
		CellRangeAddressList region = new CellRangeAddressList(1, 65535, index,
				index);
		DVConstraint constraint = null;
		HSSFDataValidation dataValidation = null;
		if (fieldInfo.getDecoder() != null
				&& fieldInfo.getDecoder().getType() == DecoderType.CodeTable) {
			// No database context is passed; if the code table yields no items, no validation is
			// built and null is returned.
			Iterable<IDecoderItem> data = getDecoderItem(fieldInfo, null);
			if (data != null) {
				List<String> optionList = new ArrayList<String>();
				for (IDecoderItem item : data) {
					if (item != null) {
						// Each non-null item must have a non-empty name, and that name becomes one
						// dropdown option.
						DataNewDebug.assertArgumentNullOrEmpty(item.getName(), "item.Name",null);
						optionList.add(item.getName());
					}
				}
				constraint = DVConstraint.createExplicitListConstraint(optionList.
						toArray(new String[] {}));
				dataValidation = displayMsg(region, constraint, "请从下拉框选项中选择");
				return dataValidation;
			}
		} else if (fieldInfo.getInternalControl() != null
				&& fieldInfo.getInternalControl().getSrcControl() == ControlType.CheckBox) {
			// Checkbox columns accept only a tick or X, matching the tick that dataTableExport
			// writes for checked values.
			constraint = DVConstraint.createExplicitListConstraint(new String[] {
					"√", "X" });
			dataValidation = displayMsg(region, constraint, "请在下拉框选项中进行选择");
		} else {
			switch (fieldInfo.getDataType()) {
			case Int:
			case Bit:
			case Byte:
			case Short:
			case Long: {
				constraint = DVConstraint.createNumericConstraint(
						DVConstraint.ValidationType.INTEGER,
						DVConstraint.OperatorType.NOT_BETWEEN, "1", "0");
				dataValidation = displayMsg(region, constraint, "请输入一个整数");
				styleContent.setDataFormat(format.getFormat("0"));
				break;
			}
			case Date:
			case DateTime: {
				// DateTime columns show minutes and Date columns show only the day; both accept
				// dates on or after 1900-01-01.
				if (fieldInfo.getDataType() == DbDataType.DateTime) {
					styleContent.setDataFormat(format
							.getFormat("yyyy-MM-dd HH:mm"));
				} else {
					styleContent.setDataFormat(format.getFormat("yyyy-MM-dd"));
				}
				constraint = DVConstraint.createDateConstraint(
						DVConstraint.OperatorType.GREATER_OR_EQUAL,
						"1900-01-01", null, "yyyy-MM-dd");
				dataValidation = displayMsg(region, constraint, "请输入一个日期类型的值");
				break;
			}
			case Double:
			case Money:
			case Decimal:
				constraint = DVConstraint.createNumericConstraint(
						DVConstraint.ValidationType.DECIMAL,
						DVConstraint.OperatorType.NOT_BETWEEN, "1", "0");
				dataValidation = displayMsg(region, constraint, "请输入数值类型的值");
				styleContent.setDataFormat(format.getFormat("0"));
				break;
			// Other types get text format and no validation, so null is returned.
			default:
				styleContent.setDataFormat(format.getFormat("@"));
				break;
			}
		}
		return dataValidation;
	}

	/**
	 * Requires a non-null decoder; the plugin factory creates the code table, which fills a fresh
	 * container using the context, and the items are read back under the same registration name.
	 */
	public static Iterable<IDecoderItem> getDecoderItem(
			MetaDataField fieldInfo, DbContext context) {
		CodeTableContainer ctContainer = new CodeTableContainer();
		String regName = fieldInfo.getDecoder().getRegName();
		CodeTable codeTable = (CodeTable) PlugInFactoryManager
				.createInstance("__code_table_factory", regName);
		codeTable.fill(new Object[] { ctContainer, context });
		return ctContainer.getItem(regName);

	}

}
