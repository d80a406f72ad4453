/*
 * Keeps one BigDecimal per record and uses BigDecimal.ZERO as the placeholder for null and DbNull
 * slots. The inherited bits tell a real zero from DbNull. Incoming values of any type become
 * BigDecimal through their toString, and comparisons order DbNull before every number.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

class DecimalStorage extends DataStorage {
    @Override
    public Class<?> getDataClass() {
        return BigDecimal.class;
    }
    //#region Constructor
    public DecimalStorage() {
        super(DbDataType.Decimal);
    }
    //#endregion

    //#region Xml Serialization

    @Override
    public String convertObjectToXml(Object value) {
        return Convert.toString((BigDecimal)value);
    }

    @Override
    public Object convertXmlToObject(String value) {
        return Convert.toDecimal(value);
    }
    //#endregion

    //#region Value
    private BigDecimal[] values;
    /**
     * BigDecimal.equals also checks scale, so only a zero of scale 0 matches this placeholder. For
     * example, setting "0.00" stores new BigDecimal("0.00"), which get returns directly without
     * looking at the bits.
     */
    private static final BigDecimal defaultValue = BigDecimal.ZERO;
    private static final Object defaultValueAsObject = defaultValue;

    @Override
    public Object get(int record) {
        BigDecimal value = this.values[record];
        if (!defaultValue.equals(value))
            return value;

        return super.getBits(record);
    }

    @Override
    public Object getResultSet(ResultSet resultSet, String col) throws SQLException {
        BigDecimal value = resultSet.getBigDecimal(col);
        if (resultSet.wasNull())
            return DbNull.value;

        return value;
    }

    @Override
    public Object getResultSet(ResultSet resultSet, int col) throws SQLException {
        BigDecimal value = resultSet.getBigDecimal(col);
        if (resultSet.wasNull())
            return DbNull.value;

        return value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValueAsObject;
    }

    private BigDecimal getValue(Object valueObj) {
        // Parsing toString accepts numbers and numeric strings alike: Integer 5 gives "5", and
        // Double 0.1 gives "0.1". A non-numeric string throws NumberFormatException. null maps to
        // ZERO.
        return valueObj == null ? defaultValue : new BigDecimal(valueObj.toString());
    }

    @Override
    public void set(int record, Object valueObj) {
        // setBits returns true for null and DbNull. null clears the bit and DbNull sets it, so
        // null later reads back as ZERO and DbNull as DbNull.
        boolean isNull = super.setBits(record, valueObj);
        if (isNull) {
            this.values[record] = defaultValue;
        } else {
            this.values[record] = getValue(valueObj);
        }
    }
    //#endregion

    //#region Compare
    @Override
    public int compare(int recordNo1, int recordNo2) {
        BigDecimal value1 = this.values[recordNo1];
        BigDecimal value2 = this.values[recordNo2];
        // Slots never written since setCapacity hold null and sort before everything else.
        if (value1 == null && value2 == null)
            return 0;

        if (value1 == null) {
            return -1;
        }
        if (value2 == null) {
            return 1;
        }

        // The bits matter only when a zero placeholder is involved. A DbNull record against a real
        // zero gives -1 from compareBits, while two real zeros fall through to compareTo, which
        // ignores scale, so 0 and 0.00 compare equal.
        if (defaultValue.equals(value1) || defaultValue.equals(value2)) {
            int n = super.compareBits(recordNo1, recordNo2);
            if (n != 0)
                return n;
        }

        return value1.compareTo(value2);
    }

    @Override
    public int compareToValue(int record, Object valueObj) {
        // Uses the inherited bit check, which stays current because set rewrites the bit on every
        // call.
        boolean leftIsNull = this.isNull(record);
        boolean rightIsNull = valueObj == DbNull.value;

        if (leftIsNull && rightIsNull)
            return 0;

        if (leftIsNull)
            return -1;
        if (rightIsNull)
            return 1;

        BigDecimal value = this.values[record];
        // A null argument is treated as zero here.
        BigDecimal value2 = getValue(valueObj);
        return value.compareTo(value2);
    }
    //#endregion

    //#region CopyBits
    @Override
    public void copy(int recordNo1, int recordNo2) {
        super.copy(recordNo1, recordNo2);
        // After super.copy has set the target through get and set, this stores the source
        // BigDecimal itself, so its scale carries over unchanged.
        this.values[recordNo2] = this.values[recordNo1];
    }
    //#endregion

    @Override
    public void setCapacity(int capacity) {
        // Shrinking drops records at or above capacity, and growing leaves new slots null; the
        // superclass then resizes the bits.
        BigDecimal[] localValues = new BigDecimal[capacity];
        if (this.values != null) {
            System.arraycopy(this.values, 0, localValues, 0, Math.min(capacity, this.values.length));
        }
        this.values = localValues;
        super.setCapacity(capacity);
    }
}
