/*
 * Static helpers for comparing page styles, attaching metadata to data objects, converting between
 * ITableScheme and ITableSchemeEx, and mapping DbDataType to and from JDBC type codes and Java
 * classes. Further helpers classify control types and load a ResourceTableScheme from an XML
 * stream or URL. The control-type sets are built once in the static initializer and are only read
 * afterwards. All createTableScheme overloads end in getInternalDataXml; the table-name overloads
 * then replace the name after reading.
 */
package com.valrerio.creater.metadata;

import com.valrerio.core.sys.DataNewConst;
import com.valrerio.core.sys.DataNewDebug;
import com.valrerio.core.sys.ObjectUtil;
import com.valrerio.core.sys.PathUtil;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.creater.data.impl.ResourceTableScheme;
import com.valrerio.creater.metadata.impl.InternalTableScheme;
import com.valrerio.creater.metadata.impl.InternalTableSchemeEx;
import com.google.common.base.Function;
import com.google.common.base.Strings;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Types;
import java.util.Date;
import java.util.EnumSet;

/**
 * 此类中定义了一些方法，主要用于方便的对元数据进行操作
 */
public class MetaDataUtil {
	private static final EnumSet<ControlType> textControls;
	private static final EnumSet<ControlType> emptyControls;
	private static final EnumSet<ControlType> dateControls;
	static {
		textControls = createTextCtrlSet();
		emptyControls = createEmptyCtrlSet();
		dateControls = createDateCtrlSet();
	}

	/**
	 * 用于方便的比较两个IPageStyle是否相等：增改删详列类型只比较行为类型，Custom类型比较Operation
	 * 
	 * @param style1
	 * @param style2
	 * @return
	 */
	public static boolean equals(IPageStyle style1, IPageStyle style2) {
		// Two nulls are equal, and a null against a non-null is not.
		if (style1 == null && style2 == null) { return true; } else if (style1 != null && style2 != null) {
			switch (style1.getStyle()) {
			case Insert:
			case Update:
			case Delete:
			case Detail:
			case List:
				if (style1.getStyle() == style2.getStyle()) {
					return true;
				} else {
					return false;
				}
			// Only the operations are compared here, so style2's own style is not checked;
			// style1's operation must be non-null, or this throws NullPointerException.
			case Custom:
				return style1.getOperation().equals(style2.getOperation());
			default:
				return false;
			}

		} else {
			return false;
		}
	}

	/**
	 * 如果继承了ISupportMetaData,那么此处可以接受衍生自IMetaData接口的对象为参数
	 * 
	 * @param data
	 * @param style
	 * @param metaData
	 */
	public static void setMetaData(Object data, IPageStyle style, IMetaData metaData) {
		// Null data or metadata returns before style is asserted, so a null style paired with null
		// data raises no error. Data that is not an ISupportMetaData is also ignored, and the
		// object itself decides through canUseMetaData whether to accept the metadata.
		if (metaData == null || data == null) { return; }
		DataNewDebug.assertArgumentNull(style, "style", null);

		if (data instanceof ISupportMetaData) {
			ISupportMetaData supportMeta = (ISupportMetaData) data;
			boolean useIt = supportMeta.canUseMetaData(style);
			if (useIt) {
				supportMeta.setMetaData(style, metaData);
			}
		}
	}

	public static ITableScheme convertToTableScheme(ITableSchemeEx scheme) {
		if (scheme == null) { return null; }
		// An object that implements both interfaces is returned as is; any other object is wrapped
		// in InternalTableScheme.
		if (scheme instanceof ITableScheme) {
			return (ITableScheme) scheme;
		} else {
			return new InternalTableScheme(scheme);
		}
	}

	public static ITableSchemeEx convertToTableSchemeEx(ITableScheme scheme) {
		return convertToTableSchemeEx(scheme, null);
	}

	public static ITableSchemeEx convertToTableSchemeEx(ITableScheme scheme, Function<IFieldInfo, IFieldInfoEx> converter) {
		if (scheme == null) { return null; }
		// Returns the same object when it already implements ITableSchemeEx; converter is passed
		// on only when the scheme has to be wrapped.
		if (scheme instanceof ITableSchemeEx) {
			return (ITableSchemeEx) scheme;
		} else {
			return new InternalTableSchemeEx(scheme, converter);
		}
	}

	/**
	 * 判断IPageStyle的Operation以某个字符串开头
	 * 
	 * @param style
	 * @param value
	 * @return
	 */
	public static boolean startsWith(IPageStyle style, String value) {
		if (style == null || Strings.isNullOrEmpty(value)) {
			return false;
		} else {
			// For example, a Custom style with operation ExportExcel and value Export gives true,
			// while any Insert style gives false whatever its operation.
			if (style.getStyle() == PageStyle.Custom && !Strings.isNullOrEmpty(style.getOperation())) {
				return style.getOperation().startsWith(value);
			} else {
				return false;
			}
		}
	}

	/**
	 * 获取数据类型编码
	 * 
	 * @param code
	 * @return
	 */
	public static int convertDbDataType(DbDataType code) {
		// DateTime maps to TIMESTAMP, so the round trip through convertToDbDataType
		// gives DateTime. Money and Decimal both map to DECIMAL. A null code throws in
		// the switch.
		switch (code) {
		case String:
			return Types.VARCHAR;
		case Int:
			return Types.INTEGER;
		case Date:
			return Types.DATE;
		case DateTime:
			return Types.TIMESTAMP;
		case Double:
			return Types.DOUBLE;
		case Text:
			return Types.CLOB;
		case Money:
			return Types.DECIMAL;
		case Blob:
			return Types.BLOB;
		case Binary:
			return Types.BINARY;
		case Xml:
			return Types.SQLXML;
		case Bit:
			return Types.BOOLEAN;
		case Byte:
			return Types.TINYINT;
		case Short:
			return Types.SMALLINT;
		case Long:
			return Types.BIGINT;
		case Single:
			return Types.FLOAT;
		case Decimal:
			return Types.DECIMAL;
		// Every DbDataType constant has its own case above, so none of them reaches OTHER.
		default:
			return Types.OTHER;
		}
	}

	/**
	 * 获取代表字段类型的Java类型
	 * 
	 * @param code
	 * @return
	 */
	public static Class<?> convertDbDataTypeToClass(DbDataType code) {
		// Int, Double, Bit, Byte, Short, Long and Single map to primitive classes, not wrappers.
		// Date and DateTime both give java.util.Date, and Text and Xml both give String. A null
		// code throws NullPointerException.
		switch (code) {
		case String:
			return String.class;
		case Int:
			return int.class;
		case Date:
			return Date.class;
		case DateTime:
			return Date.class;
		case Double:
			return double.class;
		case Text:
			return String.class;
		case Money:
			return BigDecimal.class;
		case Blob:
			return byte[].class;
		case Binary:
			return byte[].class;
		case Xml:
			return String.class;
		case Bit:
			return boolean.class;
		case Byte:
			return byte.class;
		case Short:
			return short.class;
		case Long:
			return long.class;
		case Single:
			return float.class;
		case Decimal:
			return BigDecimal.class;
		default:
			return String.class;
		}
	}

	public static DbDataType convertToDbDataType(int type) {
		// Several JDBC codes fold into one DbDataType, so convertDbDataType is not an exact
		// inverse. Money goes to DECIMAL and comes back as Decimal, TIME comes back as DateTime,
		// and Xml goes to SQLXML, which has no case here and falls back to String.
		switch (type) {
		case Types.VARCHAR:
			// String
		case Types.CHAR:
			return DbDataType.String;
		case Types.INTEGER:
			return DbDataType.Int;
		case Types.DATE:
			return DbDataType.Date;
		case Types.TIMESTAMP:
			// DateTime
		case Types.TIME:
			return DbDataType.DateTime;
		case Types.DOUBLE:
			return DbDataType.Double;
		case Types.LONGVARCHAR:
			// Text
		case Types.CLOB:
			return DbDataType.Text;
		case Types.DECIMAL:
			// Decimal
		case Types.NUMERIC:
			return DbDataType.Decimal;
		case Types.BLOB:
			// Blob
		case Types.LONGVARBINARY:
			return DbDataType.Blob;
		case Types.VARBINARY:
			// Binary
		case Types.BINARY:
			return DbDataType.Binary;
		case Types.BIT:
			// Bit
		case Types.BOOLEAN:
			return DbDataType.Bit;
		case Types.TINYINT:
			return DbDataType.Byte;
		case Types.SMALLINT:
			return DbDataType.Short;
		case Types.BIGINT:
			return DbDataType.Long;
		case Types.REAL:
			// Single
		case Types.FLOAT:
			return DbDataType.Single;
		// Any code without a case, such as NVARCHAR or NCHAR, is treated as String.
		default:
			return DbDataType.String;
		}
	}

	private static EnumSet<ControlType> createEmptyCtrlSet() {
		return EnumSet.of(ControlType.Text, ControlType.TextArea, ControlType.RichText, ControlType.Password, ControlType.DateTime,
				ControlType.Date, ControlType.Time, ControlType.EasySearch, ControlType.Upload, ControlType.MultipleEasySearch);
	}

	private static EnumSet<ControlType> createDateCtrlSet() {
		return EnumSet.of(ControlType.DateTime, ControlType.Date, ControlType.Time);
	}

	private static EnumSet<ControlType> createTextCtrlSet() {
		return EnumSet.of(ControlType.Text, ControlType.TextArea, ControlType.RichText, ControlType.Password);
	}

	public static boolean contains(PageStyle container, PageStyle style) {
		// Only identity counts: a style contains itself and nothing else.
		if (container == style) { return true; }

		return false;
	}

	public static boolean isTextCtrl(ControlType ctrlType) {
		// EnumSet.contains returns false for null, so a null control type is never reported as a
		// text, date or empty control.
		return textControls.contains(ctrlType);
	}

	public static boolean isDateCtrl(ControlType ctrlType) {
		return dateControls.contains(ctrlType);
	}

	public static boolean isEmptyCtrl(ControlType ctrlType) {
		return emptyControls.contains(ctrlType);
	}

	private static ResourceTableScheme getInternalDataXml(InputStream xmlStream) {
		ResourceTableScheme xml = new ResourceTableScheme();
		// Reads the stream's root element into a fresh scheme; the key and display-name fields are
		// worked out in the scheme's onReadObject, not in this method.
		ObjectUtil.readFromStream(xml, "Xml", null, xmlStream, ReadSettings.DEFAULT, DataNewConst.ROOT_NODE);
		return xml;
	}

	public static ITableScheme createTableScheme(InputStream xmlStream) {
		DataNewDebug.assertArgumentNull(xmlStream, "xmlStream", null);
		return getInternalDataXml(xmlStream);
	}

	public static ITableScheme createTableScheme(InputStream xmlStream, String tableName) {
		DataNewDebug.assertArgumentNull(xmlStream, "xmlStream", null);
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);

		ResourceTableScheme xml = getInternalDataXml(xmlStream);
		// Set after reading, so the given name replaces any table name in the XML, and
		// getTableName then reports it.
		xml.getTable().setTableName(tableName);
		return xml;
	}

	public static ITableScheme createTableScheme(String url) {
		DataNewDebug.assertArgumentNullOrEmpty(url, "url", null);

		// PathUtil.getStream resolves the URL, and the stream goes to the single-argument stream
		// overload.
		InputStream stream = PathUtil.getStream(url);
		return createTableScheme(stream);
	}

	public static ITableScheme createTableScheme(String url, String tableName) {
		DataNewDebug.assertArgumentNullOrEmpty(url, "url", null);
		DataNewDebug.assertArgumentNullOrEmpty(tableName, "tableName", null);

		InputStream stream = PathUtil.getStream(url);
		return createTableScheme(stream, tableName);
	}
}
