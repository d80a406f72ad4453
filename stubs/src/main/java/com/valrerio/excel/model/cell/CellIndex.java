/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model.cell;

/** A cell's place: its A1 name, its 1-based row and column. */
public interface CellIndex {

    String name();

    int row();

    int col();
}
