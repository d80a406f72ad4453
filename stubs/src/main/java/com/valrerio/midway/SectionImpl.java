/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Rows shown above a sheet's own rows on every page. */
public class SectionImpl implements ISection, IData, Serializable {

    private final List<IRow> rows = new ArrayList<IRow>();

    public IData getIData() {
        return this;
    }

    public List getRows() {
        return rows;
    }

    public void addRow(IRow row) {
        rows.add(row);
    }
}
