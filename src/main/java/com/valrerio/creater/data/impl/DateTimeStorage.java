/*
 * Column storage for date and time. It reuses DateStorage with DbDataType.DateTime and writes XML
 * with Convert.toDateTimeString. Convert.toDateTime parses that text back. Result sets are read as
 * timestamps.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

/**
 * Date and time column: like DateStorage, but reads timestamps and writes the time in XML.
 */
class DateTimeStorage extends DateStorage {

    public DateTimeStorage() {
        super(DbDataType.DateTime);
    }

    @Override
    public String convertObjectToXml(Object value) {
        // The value must be a java.util.Date; the cast fails for any other type.
        return Convert.toDateTimeString((Date)value);
    }

    @Override
    public Object convertXmlToObject(String value) {
        return Convert.toDateTime(value);
    }

    @Override
    public Object getResultSet(ResultSet resultSet, String col) throws SQLException {
        Timestamp value = resultSet.getTimestamp(col);
        // Copying into a plain Date through getTime keeps milliseconds but drops the
        // sub-millisecond nanos of the Timestamp. wasNull turns SQL NULL into DbNull.value before
        // value would be dereferenced.
        return resultSet.wasNull() ? DbNull.value : new Date(value.getTime());
    }

    @Override
    public Object getResultSet(ResultSet resultSet, int col) throws SQLException {
        Timestamp value = resultSet.getTimestamp(col);
        return resultSet.wasNull() ? DbNull.value : new Date(value.getTime());
    }
}
