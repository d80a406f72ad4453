/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

import java.util.ArrayList;
import java.util.List;

/** The posted changes of one sheet: rows changed in place, rows added and rows deleted. */
public class SheetImpl {

    private String name;
    private final List<IRow> updates = new ArrayList<IRow>();
    private final List<IRow> inserts = new ArrayList<IRow>();
    private final List<IRow> deletes = new ArrayList<IRow>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<IRow> getUpdates() {
        return updates;
    }

    public void addUpdate(IRow row) {
        updates.add(row);
    }

    public List<IRow> getInserts() {
        return inserts;
    }

    public void addInsert(IRow row) {
        inserts.add(row);
    }

    public List<IRow> getDeletes() {
        return deletes;
    }

    public void addDelete(IRow row) {
        deletes.add(row);
    }
}
