/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.util.List;

import com.valrerio.excel.model.cell.CellIndex;

public interface ISheet {

    String getName();

    ICell getCell(String name);

    /** The index of its last row. */
    int getRowCount();

    /** Its table updates (IUpdate). */
    List getUpdates();

    /** The report header, or null. */
    ISection getReportHeader();

    /** The first fill-in cell, where rows imported from a workbook start; null if there is none. */
    CellIndex getImportStartCell();

    /** The cells left of the start cell in its row that are not filled in (they label the rows). */
    CellIndex[] getImportStartNavCells(CellIndex start);
}
