/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

import java.util.ArrayList;
import java.util.List;

public class RowImpl implements IRow {

    private String index;
    private final List<ICell> cells = new ArrayList<ICell>();

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public List getCells() {
        return cells;
    }

    public void addCell(ICell cell) {
        cells.add(cell);
    }
}
