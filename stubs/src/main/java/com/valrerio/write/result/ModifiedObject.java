/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.result;

import java.io.Serializable;

/** A cell whose value a posting changed. */
public class ModifiedObject implements Serializable {

    private final String sheetName;
    private final String cellName;
    private final String value;

    public ModifiedObject(String sheetName, String cellName, String value) {
        this.sheetName = sheetName;
        this.cellName = cellName;
        this.value = value;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getCellName() {
        return cellName;
    }

    public String getValue() {
        return value;
    }
}
