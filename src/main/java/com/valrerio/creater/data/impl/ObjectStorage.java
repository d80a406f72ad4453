/*
 * Column storage for arbitrary objects, holding one value per record in an array beside the null
 * bookkeeping kept by the DataStorage base. A null slot means the record is null or DbNull, and
 * reads, null checks and comparisons then defer to the base bit methods. A non-null slot is the
 * value itself. setCapacity must run before any record access, since it creates the array.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class ObjectStorage extends DataStorage {
    private static final Object defaultValueAsObject = null;

    public ObjectStorage() {
        super(DbDataType.Xml);
    }

    @Override
    public Class<?> getDataClass() {
        return Object.class;
    }

    @Override
    public String convertObjectToXml(Object value) {
        // Values are serialized by toString, and convertXmlToObject hands the text back unchanged,
        // so a round trip yields a String.
        return value.toString();
    }

    @Override
    public Object convertXmlToObject(String xml) {
        return xml;
    }

    private Object[] values;

    @Override
    public Object get(int recordNo) {
        Object item = values[recordNo];
        if (item != defaultValueAsObject)
            return item;
        return super.getBits(recordNo);
    }

    @Override
    public Object getResultSet(ResultSet rs, String fieldName) throws SQLException {
        Object result = rs.getObject(fieldName);
        return rs.wasNull() ? DbNull.value : result;
    }

    @Override
    public Object getResultSet(ResultSet rs, int ordinal) throws SQLException {
        Object result = rs.getObject(ordinal);
        return rs.wasNull() ? DbNull.value : result;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValueAsObject;
    }

    @Override
    public void set(int recordNo, Object value) {
        // Both kinds of null go to the base bits and leave the slot null.
        if (value == null || value == DbNull.value) {
            super.setBits(recordNo, value);
            values[recordNo] = defaultValueAsObject;
        } else {
            Object converted = value == null ? defaultValueAsObject : value;
            values[recordNo] = converted;
            if (converted == defaultValueAsObject)
                super.setBits(recordNo, value);
        }
    }

    @Override
    public int compare(int recordNo1, int recordNo2) {
        int bitsResult = super.compareBits(recordNo1, recordNo2);
        if (bitsResult != 0) return bitsResult;
        Object first = values[recordNo1];
        Object second = values[recordNo2];
        if (first == second) return 0;
        // Non-null values order by their text, so 10 sorts before 9 because "10" < "9".
        return first.toString().compareTo(second.toString());
    }

    @Override
    public int compareToValue(int recordNo, Object value) {
        // The order is null, then DbNull, then values by text; two identical references are equal.
        Object current = get(recordNo);
        if (current == value) return 0;
        if (current == null) return -1;
        if (value == null) return 1;
        if (current == DbNull.value) return -1;
        if (value == DbNull.value) return 1;
        return current.toString().compareTo(value.toString());
    }

    @Override
    public void copy(int recordNo1, int recordNo2) {
        super.copy(recordNo1, recordNo2);
        values[recordNo2] = values[recordNo1];
    }

    @Override
    public boolean isNull(int recordNo) {
        // A stored object means the record is not null, without asking the base.
        if (values[recordNo] != defaultValueAsObject) return false;
        return super.isNull(recordNo);
    }

    @Override
    public void setCapacity(int capacity) {
        Object[] destinationArray = new Object[capacity];
        if (values != null)
            System.arraycopy(values, 0, destinationArray, 0, Math.min(capacity, values.length));
        values = destinationArray;
        super.setCapacity(capacity);
    }
}
