/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export;

import java.util.ArrayList;
import java.util.List;

import com.valrerio.excel.common.ModelUtil;
import com.valrerio.midway.ICell;
import com.valrerio.midway.IRow;
import com.valrerio.midway.ISheet;
import com.valrerio.midway.SheetImpl;

/** A sheet of a run report laid out for output: header rows then its rows, cells by column. */
public final class SheetGrid {

    /** Each row's cells, index 0 for column A; null where a row has no cell. */
    public final List<ICell[]> rows = new ArrayList<ICell[]>();
    public final List<Integer> rowIndexes = new ArrayList<Integer>();
    public final int cols;

    public SheetGrid(ISheet sheet, boolean withHeader) {
        List<IRow> all = new ArrayList<IRow>();
        if (withHeader && sheet.getReportHeader() != null) {
            for (Object r : sheet.getReportHeader().getIData().getRows()) {
                all.add((IRow) r);
            }
        }
        for (Object r : ((SheetImpl) sheet).getRows()) {
            all.add((IRow) r);
        }
        int max = 0;
        for (IRow row : all) {
            for (Object c : row.getCells()) {
                max = Math.max(max, ModelUtil.getCol(((ICell) c).getName()));
            }
        }
        cols = max;
        for (IRow row : all) {
            ICell[] cells = new ICell[max];
            for (Object c : row.getCells()) {
                ICell cell = (ICell) c;
                cells[ModelUtil.getCol(cell.getName()) - 1] = cell;
            }
            rows.add(cells);
            rowIndexes.add(row.getIndex());
        }
    }

    /** A cell's value as a number, or null when it is not one. */
    public static Double number(String value) {
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        try {
            return new java.math.BigDecimal(value.trim()).doubleValue();
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
