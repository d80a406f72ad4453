/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.util.List;

public interface IRow {

    /** The row's 1-based index in its sheet. */
    int getIndex();

    /** Its cells (ICell), left to right. */
    List getCells();
}
