/*
 * Column storage for float values, one per record, with null state kept by the DataStorage base. A
 * stored 0 could mean either zero or null, so only then do reads and comparisons consult the base
 * bits; any other stored number is returned directly. setCapacity must run first because it
 * creates the array.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class SingleStorage extends DataStorage {
    private static final Object defaultValueAsObject = 0.0F;

    public SingleStorage() {
        super(DbDataType.Single);
    }

    @Override
    public Class<?> getDataClass() {
        return float.class;
    }

    @Override
    public String convertObjectToXml(Object value) {
        return Convert.toString((Float) value);
    }

    @Override
    public Object convertXmlToObject(String xml) {
        return Convert.toFloat(xml);
    }

    private float[] values;

    @Override
    public Object get(int record) {
        float stored = values[record];
        if (stored != 0F)
            return stored;
        return super.getBits(record);
    }

    @Override
    public Object getResultSet(ResultSet rs, String fieldName) throws SQLException {
        float result = rs.getFloat(fieldName);
        return rs.wasNull() ? DbNull.value : result;
    }

    @Override
    public Object getResultSet(ResultSet rs, int ordinal) throws SQLException {
        float result = rs.getFloat(ordinal);
        return rs.wasNull() ? DbNull.value : result;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValueAsObject;
    }

    @Override
    public void set(int record, Object value) {
        // When setBits reports true the slot is zeroed. Otherwise the value's text is parsed, so a
        // Double 2.5 or the string "2.5" both store 2.5f, and non-numeric text throws
        // NumberFormatException.
        if (super.setBits(record, value))
            values[record] = 0F;
        else
            values[record] = (value == null ? 0F : Float.parseFloat(value.toString()));
    }

    @Override
    public int compare(int recordNo1, int recordNo2) {
        float first = values[recordNo1];
        float second = values[recordNo2];
        // A nonzero slot cannot be null, so the base bits are needed only when either slot is 0.
        if (first == 0F || second == 0F) {
            int bitsResult = super.compareBits(recordNo1, recordNo2);
            if (bitsResult != 0) return bitsResult;
        }

        // NaN is neither greater than, equal to nor less than anything, so it sorts after every number.
        if (first > second) return 1;
        if (first < second) return -1;
        return first == second ? 0 : Float.compare(first, second);
    }

    @Override
    public int compareToValue(int recordNo, Object value) {
        boolean isNullRecord = isNull(recordNo);
        // Two nulls compare equal, a null record sorts before any value, and any non-null record
        // sorts after DbNull.
        if (!isNullRecord || value != DbNull.value) {
            if (isNullRecord)
                return -1;
            if (value == DbNull.value)
                return 1;

            float current = values[recordNo];
            // A plain Java null is treated as 0, not as a null.
            float expected = (value == null ? 0F : Float.parseFloat(value.toString()));

            if (current > expected) return 1;
            // A NaN on either side falls through to here and returns -1.
            if (current != expected) return -1;
        }
        return 0;
    }

    @Override
    public void copy(int recordNo1, int recordNo2) {
        super.copy(recordNo1, recordNo2);
        values[recordNo2] = values[recordNo1];
    }

    @Override
    public void setCapacity(int capacity) {
        float[] destinationArray = new float[capacity];
        if (values != null)
            System.arraycopy(values, 0, destinationArray, 0, Math.min(capacity, values.length));
        values = destinationArray;
        super.setCapacity(capacity);
    }
}
