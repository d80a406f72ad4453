/*
 * Keeps one primitive double per record, with 0.0 standing for null and DbNull slots. The
 * inherited bits tell a real zero from DbNull. Values of any type are parsed from their toString,
 * and comparisons place DbNull before every number.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;

class DoubleStorage extends DataStorage {

    @Override
    public Class<?> getDataClass() {
        // Reports the primitive double class to match the array, while get returns boxed Double
        // values.
        return double.class;
    }
    //#region Constructor
    public DoubleStorage() {
        super(DbDataType.Double);
    }
    //#endregion

    //#region Xml Serialization

    @Override
    public String convertObjectToXml(Object value) {
        return Convert.toString((Double) value);
    }

    @Override
    public Object convertXmlToObject(String value) {
        return Convert.toDouble(value);
    }
    //#endregion

    //#region Value
    private double[] values;
    private static final Object defaultValueAsObject = 0.0d;

    @Override
    public Object get(int record) {
        double value = this.values[record];
        // -0.0 also equals 0 here, so it is treated as the placeholder. For example, storing -0.0
        // with a clear bit reads back as 0.0 from getDefaultValue.
        if (value != 0)
            return value;

        return super.getBits(record);
    }

    @Override
    public Object getResultSet(ResultSet resultSet, String col) throws SQLException {
        double value = resultSet.getDouble(col);
        if (resultSet.wasNull())
            return DbNull.value;

        return value;
    }

    @Override
    public Object getResultSet(ResultSet resultSet, int col) throws SQLException {
        double value = resultSet.getDouble(col);
        if (resultSet.wasNull())
            return DbNull.value;

        return value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValueAsObject;
    }

    @Override
    public void set(int record, Object value) {
        // setBits returns true for null and DbNull. null clears the bit, so it reads back as 0.0,
        // while DbNull sets it.
        boolean isNull = super.setBits(record, value);
        if (isNull) {
            this.values[record] = 0d;
        } else {
            // Parsing toString accepts boxed numbers and numeric strings: Integer 3 gives "3" and
            // then 3.0. A non-numeric string throws NumberFormatException.
            this.values[record] = value == null ? 0d : Double.parseDouble(value.toString());
        }
    }
    //#endregion

    //#region Compare
    @Override
    public int compare(int recordNo1, int recordNo2) {
        double value1 = this.values[recordNo1];
        double value2 = this.values[recordNo2];
        // A zero on either side brings in the bits, so a DbNull record against 5.0 returns -1.
        // When neither record is DbNull, compareBits gives 0 and the numeric tests decide.
        if (value1 == 0 || value2 == 0) {
            int n = super.compareBits(recordNo1, recordNo2);
            if (n != 0)
                return n;
        }

        // NaN is neither greater than, equal to nor less than anything, so it sorts after every number.
        if (value1 > value2)
            return 1;
        if (value1 == value2)
            return 0;
        if (value1 < value2)
            return -1;
        return Double.compare(value1, value2);
    }

    @Override
    public int compareToValue(int record, Object valueObj) {
        // The bit alone decides nullness here, since set rewrites it on every call.
        boolean leftIsNull = this.isNull(record);
        boolean rightIsNull = valueObj == DbNull.value;

        if (leftIsNull && rightIsNull)
            return 0;

        if (leftIsNull)
            return -1;
        if (rightIsNull)
            return 1;

        double value1 = this.values[record];
        // A null argument counts as 0.0. A NaN on either side makes both tests false, so the
        // method returns -1.
        double value2 = valueObj == null ? 0d : Double.parseDouble(valueObj.toString());
        if (value1 > value2)
            return 1;
        if (value1 == value2)
            return 0;
        return -1;
    }
    //#endregion

    //#region CopyBits
    @Override
    public void copy(int recordNo1, int recordNo2) {
        super.copy(recordNo1, recordNo2);
        // After super.copy, the source double is written to the target slot directly.
        this.values[recordNo2] = this.values[recordNo1];
    }
    //#endregion

    @Override
    public void setCapacity(int capacity) {
        // Shrinking drops records at or above capacity. Growing fills new slots with 0.0, which
        // read back as 0.0 or DbNull depending on the bits the superclass sets afterwards.
        double[] localValues = new double[capacity];
        if (this.values != null) {
            System.arraycopy(this.values, 0, localValues, 0, Math.min(capacity, this.values.length));
        }
        this.values = localValues;
        super.setCapacity(capacity);
    }
}
