package com.valrerio.creater.data;

import com.valrerio.core.sys.IConfigCreator;
import com.valrerio.creater.metadata.DbDataType;
import com.valrerio.creater.metadata.MetaDataField;

import java.util.Date;

/**
 * Text of a field value through the field's display; without one, the plain text of the value.
 */
public final class DisplayUtil {
	private DisplayUtil() {
	}

	public static String getDisplayString(IConfigCreator<IDisplay> display, Object value, MetaDataField field,
			IFieldValueProvider provider) {
		// A configured display decides the text even for null values.
		if (display != null)
			return display.createObject(field, provider).displayValue(value, field, provider);
		if (com.valrerio.creater.data.display.DisplayUtil.isNull(value))
			return "";
		// A Date of a Date field shows only the date; a value of any other field, or with no
		// field, shows date and time.
		if (value instanceof Date)
			return field != null && field.getDataType() == DbDataType.Date ? Convert.toString((Date) value)
					: Convert.toDateTimeString((Date) value);
		return value.toString();
	}
}
