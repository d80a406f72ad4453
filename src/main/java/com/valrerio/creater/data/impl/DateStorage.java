/*
 * Keeps one java.util.Date per record and uses the epoch instant Date(0) as the placeholder for
 * null and DbNull slots. A slot counts as possibly missing only when it equals that placeholder,
 * and only then do get, isNull and the compare methods look at the inherited DbNull bits. set
 * accepts Date objects, or any object whose toString the shared date converter can parse.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.core.sys.DateTimeConverter;
import com.valrerio.core.sys.ReadSettings;
import com.valrerio.creater.data.Convert;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

class DateStorage extends DataStorage {

    @Override
    public Class<?> getDataClass() {
        return Date.class;
    }
    //#region Constructor

    public DateStorage() {
        super(DbDataType.Date);
    }

    /**
     * Lets a subclass reuse this storage under another DbDataType.
     */
    protected DateStorage(DbDataType type) {
        super(type);
    }
    //#endregion

    //#region Xml Serialization

    @Override
    public String convertObjectToXml(Object value) {
        // Because of the cast, value must be a Date or null; any other type throws
        // ClassCastException.
        return Convert.toString((Date)value);
    }

    @Override
    public Object convertXmlToObject(String value) {
        return Convert.toDate(value);
    }

    //#endregion

    //#region Value
    static final java.util.Date defaultValue = new Date(0);
    /**
     * A genuine epoch date and a missing value share the same array entry, and only the DbNull bit
     * tells them apart.
     */
    static final Object defaultValueAsObject = defaultValue;

    private java.util.Date[] values;

    @Override
    public Object get(int record) {
        // A slot never written since setCapacity holds null rather than the default, and it comes
        // back as null here.
        java.util.Date value = this.values[record];
        if (!defaultValue.equals(value))
            return value;

        return super.getBits(record);
    }

    @Override
    public Object getResultSet(ResultSet resultSet, String col) throws SQLException {
        java.util.Date value = resultSet.getDate(col);
        // wasNull reports on the last column read, so it must follow getDate. getDate returns a
        // java.sql.Date, which is a subclass of java.util.Date.
        if (resultSet.wasNull())
            return DbNull.value;

        return value;
    }

    @Override
    public Object getResultSet(ResultSet resultSet, int col) throws SQLException {
        java.util.Date value = resultSet.getDate(col);
        if (resultSet.wasNull())
            return DbNull.value;

        return value;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValueAsObject;
    }

    @Override
    public void set(int record, Object valueObj) {
        // Both null and DbNull store the epoch default. setBits clears the bit for null and sets
        // it for DbNull.
        if (valueObj == null || valueObj == DbNull.value) {
            super.setBits(record, valueObj);
            this.values[record] = defaultValue;
        } else {
            if (valueObj instanceof Date) {
                java.util.Date value = (java.util.Date)valueObj;
                this.values[record] = value;
                // For a non-epoch date the bit is left as it was, since readers ignore the bit
                // unless the slot equals the default. For the epoch date itself, setBits clears
                // the bit so the slot reads back as a real date.
                if (defaultValue.equals(value)) {
                    super.setBits(record, valueObj);
                }
            } else {
                //将字符串形式的值转换为日期类型
                java.util.Date value = (Date) DateTimeConverter.Converter.convertFromString(valueObj.toString(), ReadSettings.DEFAULT);
                this.values[record] = value;
                if (defaultValue.equals(value)) {
                    super.setBits(record, valueObj);
                }
            }
        }
    }
    //#endregion

    //#region Compare
    @Override
    public int compare(int recordNo1, int recordNo2) {
        java.util.Date value1 = this.values[recordNo1];
        java.util.Date value2 = this.values[recordNo2];
        // When both slots hold the epoch, only their bits decide. When one slot is the epoch and
        // DbNull, it sorts first. Otherwise plain date order applies, so a non-null epoch sorts
        // before any later date.
        if (defaultValue.equals(value1) && defaultValue.equals(value2)) {
            return super.compareBits(recordNo1, recordNo2);
        }
        if (defaultValue.equals(value1) && super.isNull(recordNo1)) {
            return -1;
        }
        if (defaultValue.equals(value2) && super.isNull(recordNo2)) {
            return 1;
        }
        return value1.compareTo(value2);
    }

    @Override
    public int compareToValue(int record, Object valueObj) {
        java.util.Date value1 = this.values[record];
        if (defaultValue.equals(value1) || valueObj == null || valueObj == DbNull.value) {
            // The left side becomes DbNull, the epoch default, or the stored date. Equal values
            // return 0, and null or DbNull on either side is ordered first; for example, a DbNull
            // record against any Date returns -1.
            Object leftValueObj = defaultValue.equals(value1) ? super.getBits(record) : value1;

            if (leftValueObj.equals(valueObj))
                return 0;

            if (leftValueObj == null)
                return -1;
            if (valueObj == null)
                return 1;

            if (leftValueObj == DbNull.value)
                return -1;
            if (valueObj == DbNull.value)
                return 1;
        }
        // Reached when both sides are real dates, including a non-null epoch record compared with
        // a later Date, which gives a negative result.
        Date value2 = (Date)valueObj;
        return value1.compareTo(value2);
    }
    //#endregion

    //#region CopyBits
    @Override
    public void copy(int recordNo1, int recordNo2) {
        super.copy(recordNo1, recordNo2);
        // super.copy has already carried the value and the DbNull bit through set. This line then
        // stores the source Date object itself in the target slot.
        this.values[recordNo2] = this.values[recordNo1];
    }
    //#endregion

    //#region IsNull
    @Override
    public boolean isNull(int record) {
        // Overrides the bit-only check, because set leaves a stale DbNull bit in place when a
        // non-epoch date replaces an earlier DbNull.
        java.util.Date value = this.values[record];
        if (!defaultValue.equals(value))
            return false;

        return super.isNull(record);
    }
    //#endregion

    @Override
    public void setCapacity(int capacity) {
        // Shrinking drops records at or above capacity, and growing leaves the new slots null. The
        // superclass resizes the bits afterwards.
        java.util.Date[] localValues = new java.util.Date[capacity];
        if (this.values != null) {
            System.arraycopy(this.values, 0, localValues, 0, Math.min(capacity, this.values.length));
        }
        this.values = localValues;
        super.setCapacity(capacity);
    }
}
