/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RowImpl implements IRow, Serializable {

    private final int index;
    private final List<ICell> cells = new ArrayList<ICell>();

    public RowImpl(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public List getCells() {
        return cells;
    }

    public void addCell(ICell cell) {
        cells.add(cell);
    }
}
