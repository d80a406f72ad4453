/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.data;

import java.util.List;

/** A posted row: its index in the run report and its cells. */
public interface IRow {

    String getIndex();

    void setIndex(String index);

    List getCells();

    void addCell(ICell cell);
}
