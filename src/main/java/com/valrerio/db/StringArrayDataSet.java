/*
 * Exposes a fixed two-dimensional String array as a DNDataset, with each inner array as one row
 * and a cursor that starts before the first row. Reading follows the order eof, then moveNext,
 * then getRow. moveNext advances the cursor, eof turns true once the cursor reaches the row count,
 * and getRow returns the row just moved onto. The field, metadata, open and setter methods carry
 * no data here and return null, zero or nothing.
 */
package com.valrerio.db;

import java.sql.SQLException;

/**
 * 数据集：最简单的字符串
 */
public class StringArrayDataSet implements DNDataset {
    private String[][] datas;
    /**
     * Cursor that is 0 before any row, with getRow reading row index-1. With 3 rows, the loop
     * reads datas[0], datas[1] and datas[2], then stops when index reaches 3.
     */
    private int index;

    public StringArrayDataSet(String[][] datas) {
        this.datas = datas;
        this.resetIndex();
    }

    public void close() throws SQLException {
        // Dropping the array makes getDataLength report 0, so eof is true after close.
        this.datas = null;
        resetIndex();
    }

    public boolean eof() {
        if (index >= this.getDataLength()) {
            return true;
        }
        return false;
    }

    private int getDataLength() {
        return (this.datas == null) ? 0 : this.datas.length;
    }

    public ExtraCellInfos getExtraColumn() {
        return null;
    }

    public ExtraCellInfos getExtraHead() {
        return null;
    }

    public DNField getField(int index) throws IllegalArgumentException {
        return null;
    }

    public DNField getField(String name) throws IllegalArgumentException {
        return null;
    }

    public int getFieldCount() {
        return 0;
    }

    public FieldInfo[] getFieldInfos() {
        return null;
    }

    public String[] getFieldNames() {
        return null;
    }

    public String[] getRow() {
        int x = index - 1;
        // Returns null once index-1 is past the last row, e.g. after moveNext has run beyond the
        // end.
        if (this.datas.length > x) {
            return this.datas[x];
        } else {
            return null;
        }
    }

    public String[] getRow(boolean exceptBinaryData) {
        return this.getRow();
    }

    public int getRowNO() {
        if (datas == null) {
            return -1;
        }
        return index;
    }

    public boolean moveFirst() {
        resetIndex();
        return true;
    }

    private void resetIndex() {
        this.index = 0;
    }

    /**
     * With N rows, index becomes N, so eof is true while getRow still returns the last row.
     */
    public boolean moveLast() {
        this.index = getDataLength();
        return true;
    }

    public boolean moveNext() {
        index++;
        return true;
    }

    public void open(String sql) throws SQLException {
    }

    public void open(String sql, int maxRow, int aMaxExecTime,
                     Object extraInfo) throws SQLException {
    }

    public int rowNo() {
        return 0;
    }

    public Object[] getRowData() {
        return null;
    }

    public void open(String aSql, int aMaxRow, int aMaxExecTime,
                     Object extraInfo, int start, int end) throws SQLException {
    }

    public int getRealRowCount() {
        return 0;
    }

    public void setCacheId(String cacheId) {


    }

    public void setMaxExecTime(int maxExecTime) {


    }

    public void setMaxRowCount(int maxRowCount) {

    }
}
