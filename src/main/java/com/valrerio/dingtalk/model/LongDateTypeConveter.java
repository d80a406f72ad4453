/*
 * Converts between a Date and its millisecond epoch value written as a decimal string, for fields
 * read and written through the core serializer.
 */
package com.valrerio.dingtalk.model;

import com.valrerio.core.sys.ObjectTypeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.core.sys.WriteSettings;

import java.util.Date;

public class LongDateTypeConveter extends ObjectTypeConverter {

    @Override
    public Object convertFromString(String value, ReadSettings settings) {
        Date time = null;
        // A null string yields a null Date, and a non-numeric one makes Long.parseLong throw
        // NumberFormatException; for example "0" gives the epoch start.
        if (value != null) {
            long date = Long.parseLong(value);
            time = new Date(date);
        }

        return time;
    }

    @Override
    public String convertToString(Object object, WriteSettings settings) {
        // The cast throws ClassCastException for any object that is not a Date, while null passes
        // through and returns null.
        Date date = (Date) object;
        if (date != null) {
            return String.valueOf(date.getTime());
        }

        return null;

    }
}
