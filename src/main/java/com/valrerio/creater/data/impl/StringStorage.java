/*
 * Keeps one column of string values in an array indexed by record number. DbNull.value is stored
 * as a private marker string while Java null stays null. get turns the marker back into
 * DbNull.value, and isNull treats both as null. setCapacity must run before any record access,
 * because the array starts unset.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class StringStorage extends DataStorage {
    /**
     * Stored in place of DbNull.value, so a real value equal to this text reads back as DbNull.
     */
    private static final String DBNullObject = "DBNullONsN";
    private String[] values;

    public StringStorage() {
        super(DbDataType.String);
    }

    @Override
    public Class<?> getDataClass() {
        return String.class;
    }

    @Override
    public String convertObjectToXml(Object value) {
        return (String) value;
    }

    @Override
    public Object convertXmlToObject(String value) {
        // 如果正好是这个字符值，则有可能出错
        // 需要自行进行转换
        return value;
    }

    /**
     * The order is null, then the DbNull marker, then strings by String.compareTo; for example
     * null, marker, "a", "b".
     */
    @Override
    public int compare(int recordNo1, int recordNo2) {
        String x = values[recordNo1];
        String y = values[recordNo2];

        if (x == null && y == null)
            return 0;

        if (x == null)
            return -1;

        if (y == null)
            return 1;

        if (x.equals(y))
            return 0;
        else if (DBNullObject.equals(x))
            return -1;
        else if (DBNullObject.equals(y))
            return 1;
        else
            return compare(x, y);
    }

    public final int compare(String s1, String s2) {
        return s1.compareTo(s2);
    }

    /**
     * A value that is not a string is compared through toString, so Integer 5 against a stored
     * "10" compares "10" with "5" and gives a negative result. A null value sorts below any stored
     * string. DbNull.value equals the marker, and any other value sorts above it.
     */
    @Override
    public int compareToValue(int recordNo, Object value) {
        String x = values[recordNo];
        if (x == null && value == null)
            return 0;

        if (x == null)
            return -1;

        if (x.equals(value))
            return 0;

        if (value == null)
            return 1;

        if (x == null)
            return -1;

        if (DBNullObject.equals(x)) {
            if (value == DbNull.value)
                return 0;
            else
                return -1;
        }

        if (DBNullObject.equals(value) || value == DbNull.value)
            return 1;

        // 按照字符串大小
        return compare(x, value.toString());
    }

    /**
     * Copies the reference from recordNo1 into recordNo2.
     */
    @Override
    public void copy(int recordNo1, int recordNo2) {
        values[recordNo2] = values[recordNo1];
    }

    @Override
    public boolean isNull(int record) {
        String value = values[record];
        if (value == null || DBNullObject.equals(value))
            return true;
        else
            return false;
    }

    /**
     * Keeps the first min(capacity, old length) entries and leaves new slots null; 3 values
     * resized to 5 keeps 3 and adds 2 nulls.
     */
    @Override
    public void setCapacity(int capacity) {
        String[] newValues = new String[capacity];

        if (values != null) {
            System.arraycopy(
                    values, 0, newValues, 0,
                    Math.min(capacity, values.length));
        }
        values = newValues;

        super.setCapacity(capacity);
    }

    @Override
    public Object get(int recordNo) {
        String value = values[recordNo];
        if (DBNullObject.equals(value))
            return DbNull.value;
        else
            return value;
    }

    @Override
    public Object getResultSet(ResultSet resultSet, String columnName) throws SQLException {
        return resultSet.getString(columnName);
    }

    @Override
    public Object getResultSet(ResultSet resultSet, int index) throws SQLException {
        return resultSet.getString(index);
    }

    @Override
    public Object getDefaultValue() {
        return "";
    }

    /**
     * Non-string values are stored as their toString, so Integer 7 becomes "7".
     */
    @Override
    public void set(int record, Object value) {
        if (value == DbNull.value)
            values[record] = DBNullObject;
        else if (value == null)
            values[record] = null;
        else
            values[record] = value.toString();
    }
}
