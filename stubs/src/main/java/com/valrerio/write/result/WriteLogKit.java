/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.result;

import java.io.Serializable;

/** What a table update did, one line a row; cellName is the cell that holds the update. */
public class WriteLogKit implements Serializable {

    private final String cellName;
    private final String[] rowLogs;

    public WriteLogKit(String cellName, String[] rowLogs) {
        this.cellName = cellName;
        this.rowLogs = rowLogs;
    }

    public String getCellName() {
        return cellName;
    }

    public String[] getRowLogs() {
        return rowLogs;
    }
}
