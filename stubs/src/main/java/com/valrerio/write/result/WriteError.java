/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.result;

import java.io.Serializable;

/**
 * A failure of a posting or a write. Types: 0 while running, 1 editing a cell (name is the cell),
 * 2 a value check (name is the row), 3 the system. Level 0 is an error, 1 a warning.
 */
public class WriteError implements Serializable {

    private final int type;
    private final int level;
    private final String sheetName;
    private final String name;
    private final String error;
    private final String detail;

    public WriteError(int type, int level, String sheetName, String name, String error, String detail) {
        this.type = type;
        this.level = level;
        this.sheetName = sheetName;
        this.name = name;
        this.error = error;
        this.detail = detail;
    }

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getSheetName() {
        return sheetName;
    }

    public String getName() {
        return name;
    }

    public String getError() {
        return error;
    }

    public String getDetail() {
        return detail;
    }
}
