/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import com.valrerio.excel.model.cell.CellIndex;
import com.valrerio.excel.model.cell.CellIndexImpl;
import com.valrerio.excel.model.write.Write;
import com.valrerio.midway.write.DBTableUpdate;
import com.valrerio.midway.write.DBUpdate;

/**
 * A sheet of a run report: its rows in index order, the report header, and the rows a posting
 * changed, added or deleted since the last write.
 */
public class SheetImpl implements ISheet, Serializable {

    private final String name;
    private final List<IRow> rows = new ArrayList<IRow>();
    private SectionImpl reportHeader;
    private transient MetaStructImpl struct;
    private final Set<Integer> changedRows = new TreeSet<Integer>();
    private final Set<Integer> insertedRows = new TreeSet<Integer>();
    private final List<IRow> deletedRows = new ArrayList<IRow>();

    public SheetImpl(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void setStruct(MetaStructImpl struct) {
        this.struct = struct;
    }

    /** Its rows (IRow) in index order. */
    public List getRows() {
        return rows;
    }

    /** Adds a row in index order. */
    public void addRow(IRow row) {
        int i = rows.size();
        while (i > 0 && rows.get(i - 1).getIndex() > row.getIndex()) {
            i--;
        }
        rows.add(i, row);
    }

    public IRow getRow(int index) {
        for (IRow row : rows) {
            if (row.getIndex() == index) {
                return row;
            }
        }
        return null;
    }

    IRow removeRow(int index) {
        IRow row = getRow(index);
        rows.remove(row);
        return row;
    }

    public ICell getCell(String cellName) {
        ICell cell = find(rows, cellName);
        if (cell == null && reportHeader != null) {
            cell = find(reportHeader.getRows(), cellName);
        }
        return cell;
    }

    private static ICell find(List rows, String cellName) {
        for (Object r : rows) {
            for (Object c : ((IRow) r).getCells()) {
                if (((ICell) c).getName().equalsIgnoreCase(cellName)) {
                    return (ICell) c;
                }
            }
        }
        return null;
    }

    public int getRowCount() {
        return rows.isEmpty() ? 0 : rows.get(rows.size() - 1).getIndex();
    }

    /**
     * The table updates the report's own cells hold (not the rows a posting added, which copy
     * them); an update naming a table is a DBTableUpdate.
     */
    public List getUpdates() {
        List updates = new ArrayList();
        for (IRow row : rows) {
            for (Object c : row.getCells()) {
                ICell cell = (ICell) c;
                Write write = cell.getWrite();
                if (write == null || write.getUpdates() == null || !cell.getName().equalsIgnoreCase(cell.getSrcCell())) {
                    continue;
                }
                for (Object o : write.getUpdates()) {
                    com.valrerio.excel.model.write.DBUpdate def = (com.valrerio.excel.model.write.DBUpdate) o;
                    updates.add(def.getTable() != null ? new DBTableUpdate(cell.getName(), def) : new DBUpdate(cell.getName(), def));
                }
            }
        }
        return updates;
    }

    public ISection getReportHeader() {
        return reportHeader;
    }

    public void setReportHeader(SectionImpl reportHeader) {
        this.reportHeader = reportHeader;
    }

    public CellIndex getImportStartCell() {
        for (IRow row : rows) {
            for (Object c : row.getCells()) {
                ICell cell = (ICell) c;
                if (cell.getWrite() != null && cell.getWrite().getGeneral() != null) {
                    return new CellIndexImpl(cell.getName());
                }
            }
        }
        return null;
    }

    public CellIndex[] getImportStartNavCells(CellIndex start) {
        List<CellIndex> navs = new ArrayList<CellIndex>();
        IRow row = start == null ? null : getRow(start.row());
        if (row != null) {
            for (Object c : row.getCells()) {
                ICell cell = (ICell) c;
                CellIndex ci = new CellIndexImpl(cell.getName());
                if (ci.col() < start.col() && cell.getWrite() == null) {
                    navs.add(ci);
                }
            }
        }
        return navs.toArray(new CellIndex[0]);
    }

    /** Another sheet of the same run report. */
    public ISheet getOther(String sheetName) {
        return struct == null ? null : struct.getSheet(sheetName);
    }

    /** Rows whose cells a posting changed since the last write. */
    public Set<Integer> getChangedRows() {
        return changedRows;
    }

    /** Rows a posting added since the last write. */
    public Set<Integer> getInsertedRows() {
        return insertedRows;
    }

    /** Rows a posting deleted since the last write, as they were. */
    public List<IRow> getDeletedRows() {
        return deletedRows;
    }

    public void clearPending() {
        changedRows.clear();
        insertedRows.clear();
        deletedRows.clear();
    }
}
