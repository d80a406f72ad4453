/*
 * Keeps the ordered list of rows that belongs to one DataTable. The public add, insert, clear and
 * remove methods do not touch the list themselves; they go through the owning table or the row.
 * The package-private array methods edit the list directly. Size, getItem, indexOf, copyTo and
 * iteration all read that same list.
 */
package com.valrerio.creater.data;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 行集合类
 * 
 *
 */
public class DataRowCollection implements Iterable<DataRow> {
    /**
     * Owning table; add, clear, contains and the insert methods all go through it.
     */
    private DataTable table;

    private ArrayList<DataRow> list = new ArrayList<DataRow>();

    private int nullInList = 0;

    /**
     * 构造函数
     * @param table 所属些集合的表
     */
    DataRowCollection(DataTable table) {
        this.table = table;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<DataRow> iterator() {
        return (list.iterator());
    }

    /**
     * 添加一条新行到表尾
     * @param row 新行数据
     */
    public final void add(DataRow row) {
        // Passes -1 as the position, the same value insertAt uses when pos is at or past the end.
        table.addRow(row, -1);
    }

    /**
     * 由值数组创建新行并添加到表尾
     * @param values 列值数组
     * @return 新添加的行
     */
    public DataRow add(Object[] values) {
        // A record is built from the values first and the row is made on it, so the row already
        // holds the values when the table adds it.
        int record = table.newRecordFromArray(values);
        DataRow row = table.newRow(record);
        table.addRow(row, -1);
        return row;
    }

    /**
     * Changes the list only, with no call to the table.
     */
    final void arrayAdd(DataRow row) {
        list.add(row);
    }

    final void arrayClear() {
        list.clear();
    }

    /**
     * ArrayList shifts later rows up; pos must be between 0 and size() or
     * IndexOutOfBoundsException is thrown.
     */
    final void arrayInsert(DataRow row, int pos) {
        list.add(pos, row);
    }

    final void arrayRemove(DataRow row) {
        list.remove(row);
    }

    /**
     * 复制行集合到数组中
     * @param ar 行数组
     */
    public final void copyTo(DataRow[] ar) {
        // Rows land in ar only if it has at least size() slots; if it is longer, ArrayList.toArray
        // sets the slot after the last row to null.
        list.toArray(ar);
    }

    /**
     * 清空本集合
     */
    public final void clear() {
        table.clear();
    }

    /**
     * 是否包含这键的行
     * @param key 主键
     * @return
     */
    public final boolean contains(Object key) {
        return (table.findByPrimaryKey(key) != null);
    }

    /**
     * 是否包含这键的行
     * @param keys 主键
     * @return
     */
    public final boolean contains(Object[] keys) {
        return (table.findByPrimaryKey(keys) != null);
    }

    /**
     * 指定位置插入行
     * @param row 行
     * @param pos 指定位置
     */
    final void DiffInsertAt(DataRow row, int pos) {
        // With 5 rows: pos 5 or -1 appends with position 6 or -1; pos 2 calls insertRow(row, 3,
        // 2); pos 7 calls insertRow(row, 8, -1).
        if (pos < 0 || (pos == table.getRows().size())) {
            table.addRow(row, (pos > -1) ? (pos + 1) : -1);
        }
        else {
            table.insertRow(row, pos + 1, ((pos > table.getRows().size()) ? -1 : pos));
        }
    }

    final int indexOf(DataRow row) {
        return (list.indexOf(row));
    }

    /**
     * 指定位置插入行
     * @param row 行
     * @param pos 指定位置
     */
    public final void insertAt(DataRow row, int pos) {
        // With 3 rows, pos 3 or more appends; pos 1 calls insertRow(row, -1, 1); a negative pos
        // also goes to insertRow.
        if (pos >= table.getRows().size()) {
            table.addRow(row, -1);
        } else {
            table.insertRow(row, -1, pos);
        }
    }

    /**
     * 删除行
     * @param row
     */
    public void remove(DataRow row) {
        if (!list.contains(row)) {
        }
        // Rows already Deleted or Detached are left as they are; otherwise the row is deleted and,
        // if it still is not Detached, its change is accepted at once.
        if (row.getRowState() == DataRowState.Deleted || row.getRowState() == DataRowState.Detached) {
            return;
        }
        row.delete();
        if (row.getRowState() != DataRowState.Detached) {
            row.acceptChanges();
        }
    }

    public final void removeAt(int index) {
        remove(getItem(index));
    }

    /**
     * 行数
     * @return
     */
    public final int size() {
        return list.size();
    }

    /**
     * 获得指定行
     * @param index
     * @return
     */
    public final DataRow getItem(int index) {
        // list.get throws IndexOutOfBoundsException for a negative index or one at or past size().
        if (index >= 0) {
            if (index >= this.size()) {
            }
        }
        return list.get(index);
    }
}
