/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

import java.io.Serializable;

import com.valrerio.excel.common.ModelUtil;

public class CellIndexImpl implements CellIndex, Serializable {

    private final int row;
    private final int col;

    public CellIndexImpl(String name) {
        this(ModelUtil.getRow(name), ModelUtil.getCol(name));
    }

    public CellIndexImpl(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public String name() {
        return ModelUtil.toString(row, col);
    }

    public int row() {
        return row;
    }

    public int col() {
        return col;
    }
}
