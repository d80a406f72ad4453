/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.result;

import java.io.Serializable;

/** The failures that belong to one cell (or to none, for failures of the whole posting). */
public class WriteErrorKit implements Serializable {

    private final String cellName;
    private final WriteError[] errors;

    public WriteErrorKit(String cellName, WriteError[] errors) {
        this.cellName = cellName;
        this.errors = errors;
    }

    public String getCellName() {
        return cellName;
    }

    public WriteError[] getErrors() {
        return errors;
    }
}
