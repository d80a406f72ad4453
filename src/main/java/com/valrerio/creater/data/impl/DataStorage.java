/*
 * Base class for storage that keeps one field's values for many records, indexed by record number,
 * plus a shared BitSet that marks which records hold DbNull. Subclasses keep a typed values array
 * and write the type's default value into slots that are null or DbNull. getBits, setBits and
 * compareBits then decide whether a default in the array means DbNull or a real default.
 * setCapacity must run before any get or set, because the BitSet stays null until then.
 * createStorage chooses the concrete subclass from a DbDataType.
 */
package com.valrerio.creater.data.impl;

import com.valrerio.core.data.DbNull;
import com.valrerio.creater.data.DataTable;
import com.valrerio.creater.metadata.DbDataType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.BitSet;

public abstract class DataStorage {

    /**
     * 获取字段值的类型
     * @return
     */
    public abstract Class<?> getDataClass();

    /**
     * 设置数据字段的数据容量
     * @param capacity
     */
    public void setCapacity(int capacity){
        // The first call allocates a BitSet with every bit clear. A later call only acts when
        // capacity exceeds size(): set(from, to) turns bits on from the old size up to capacity,
        // so those records read as DbNull until written. Bits below the old size are kept.
        if (this.dbNullBits == null) {
            this.dbNullBits = new BitSet(capacity);
        } else if (capacity > this.dbNullBits.size()) {
            //dbNullBits.size返回底层实现占用Bit空间大小，而非BitSet逻辑大小。
            //也就是说capacity可以小于dbSize
            this.dbNullBits.set(this.dbNullBits.size(), capacity);
        }
    }

    /**
     * Set only through setTable, never by the constructor, so it is null until a caller assigns
     * it.
     */
    private DataTable table;

    /**
     * 该信息表示这个DataStorage属于哪个DataTable
     * @return
     */
    public final DataTable getTable() {
        return table;
    }

    public final void setTable(DataTable table) {
        this.table = table;
    }

    //#region Type

    /**
     * 属性数据类型
     */
    private DbDataType type;

    /**
     * 该信息表示这个DataStorage是哪种数据类型
     * @return
     */
    public final DbDataType getType() {
        return type;
    }
    //#endregion

    //#region Constructor
    DataStorage(DbDataType type) {
        this.type = type;
    }
    //#endregion

    //#region Null

    /**
     * 获取默认值
     * @return
     */
    public abstract Object getDefaultValue();

    /**
     * 记录空值信息的标识清单
     */
    private BitSet dbNullBits;

    /**
     * 将数据写入到Null数据清单
     * @param record
     * @param value
     * @return
     */
    protected final boolean setBits(int record, Object value) {
        // Only the DbNull marker sets the bit, and a plain null clears it. So null later reads
        // back through getBits as the default value, while DbNull reads back as DbNull. The result
        // is true for either, which tells the caller to store the default in its array.
        boolean isDefaultForDbNull = value == DbNull.value;
        this.dbNullBits.set(record, isDefaultForDbNull);
        return isDefaultForDbNull || (value == null);
    }

    /**
     * 根据空值清单返回指定位置的DbNull或默认值
     * @param record
     * @return
     */
    protected final Object getBits(int record) {
        // Meant for records whose array slot holds the type's default. A set bit yields DbNull and
        // a clear bit yields the default value.
        if (this.dbNullBits.get(record)) {
            return DbNull.value;
        }
        return this.getDefaultValue();
    }

    /**
     * 将srcRecordNo的空值标识复制给dstRecordNo
     * @param srcRecordNo
     * @param dstRecordNo
     */
    protected final void copyBits(int srcRecordNo, int dstRecordNo) {
        this.dbNullBits.set(dstRecordNo, this.dbNullBits.get(srcRecordNo));
    }

    /**
     * 比较空值信息数据
     * @param recordNo1
     * @param recordNo2
     * @return
     */
    protected final int compareBits(int recordNo1, int recordNo2) {
        boolean isNull1 = this.dbNullBits.get(recordNo1);
        boolean isNull2 = this.dbNullBits.get(recordNo2);
        // Two records with the same null state give 0. Otherwise the DbNull record sorts first:
        // for example (true, false) returns -1.
        if (!(isNull1 ^ isNull2)) {
            return 0;
        } else {
            return isNull1 ? -1 : 1;
        }
    }

    /**
     * 将空值清除
     * @param recordNo
     */
    protected final void clearBits(int recordNo) {
        this.dbNullBits.set(recordNo, false);
    }
    //#endregion

    public
    abstract String convertObjectToXml(Object value);

    public
    abstract Object convertXmlToObject(String value);

    //#region public API
    public
    abstract void set(int record, Object value);

    /**
     * 是否为null
     * @param recordNo 记录序号
     * @return
     */
    public boolean isNull(int recordNo) {
        // Reads the bit alone, so the answer is accurate only where set keeps the bit current.
        // DateStorage overrides this to check its stored value first.
        return this.dbNullBits.get(recordNo);
    }
    public
    abstract Object get(int record);

    public
    abstract Object getResultSet(ResultSet resultSet, String col) throws SQLException;

    public
    abstract Object getResultSet(ResultSet resultSet, int col) throws SQLException;

    /**
     * 将recordNo1的值复制到recordNo2上
     * @param recordNo1 源记录序号
     * @param recordNo2 目标记录序号
     */
    public void copy(int recordNo1, int recordNo2) {
        // Goes through get and set, so both the value and the DbNull bit of recordNo2 follow
        // recordNo1.
        this.set(recordNo2, this.get(recordNo1));
    }



    /**
     * 将指定位置的数值清空
     * @param recordNo
     */
    public void clearValue(int recordNo) {
    }

    /**
     * 比较两条记录的数据
     * @param recordNo1 第一条记录序号
     * @param recordNo2 第二条记录序号
     * @return
     */
    public int compare(int recordNo1, int recordNo2) {
        // compareTo is used only when both values have the same runtime class. A class mismatch
        // falls back to the DbNull bits, and a first value that is not Comparable gives 0.
        Object value1 = this.get(recordNo1);
        if (value1 instanceof Comparable) {
            Object value2 = this.get(recordNo2);
            if (value2.getClass() == value1.getClass()) {
                return ((Comparable)value1).compareTo(value2);
            } else {
                return this.compareBits(recordNo1, recordNo2);
            }
        }

        return 0;
    }

    public int compareToValue(int recordNo, Object value) {
        Object current = this.get(recordNo);
        // Checks in order: same-class Comparable values compare directly, identical references are
        // equal, a DbNull current value sorts first, a DbNull argument sorts after the current
        // value, and anything else counts as equal.
        if (current instanceof Comparable && value.getClass() == current.getClass()) {
            return ((Comparable)current).compareTo(value);
        } else if (current == value) {
            return 0;
        } else if (current == DbNull.value) {
            return -1;
        } else {
            return value == DbNull.value ? 1 : 0;
        }
    }
    //#endregion

    //根据字段数据类型创建对应的存储
    public static DataStorage createStorage(DbDataType dataType) {
        // Decimal and Money share one storage class. Xml and any type not listed fall back to
        // ObjectStorage.
        switch(dataType) {
            case Bit: //表示布尔值
                return new BooleanStorage();
            case String: //表示字符数据类型
                return new StringStorage();
            case Text: //表示长文本
                return new ClobStorage();
            case Xml:
                return new ObjectStorage();
            case Int://表示 4 字节有符号整数
                return new Int32Storage();
            case Short://表示 2 字节有符号整数
                return new Int16Storage();
            case Long://表示 8 字节有符号整数
                return new Int64Storage();
            case Byte://表示字节
                return new ByteStorage();
            case Single://表示单精度浮点值
                return new SingleStorage();
            case Double://表示双精度浮点值
                return new DoubleStorage();
            case Decimal:
            case Money: //表示货币类型
                // DecimalStorage passes DbDataType.Decimal to its superclass, so a Money column's
                // storage still reports Decimal from getType.
                return new DecimalStorage();
            case DateTime:
                return new DateTimeStorage();
            case Date:
                return new DateStorage();
            case Binary:
                return new ByteArrayStorage();
            case Blob:
                return new BlobStorage();
            default:
                return new ObjectStorage();
        }
    }
}
