/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.script.context;

import java.util.LinkedHashMap;
import java.util.Map;

import com.valrerio.midway.MetaStructImpl;

/** What formulas over a run report see: the report, the sheet they are on, and system variables. */
public class WriteStructContext {

    private MetaStructImpl struct;
    private String sheetName;
    private final Map<String, String> sysVariables = new LinkedHashMap<String, String>();

    public MetaStructImpl getStruct() {
        return struct;
    }

    public void setStruct(MetaStructImpl struct) {
        this.struct = struct;
    }

    public String getSheetName() {
        return sheetName;
    }

    public void setSheetName(String sheetName) {
        this.sheetName = sheetName;
    }

    public void addSysVariable(String name, String value) {
        sysVariables.put(name, value);
    }

    /** A system variable by name, ignoring case; null when there is none. */
    public String getSysVariable(String name) {
        for (Map.Entry<String, String> v : sysVariables.entrySet()) {
            if (v.getKey().equalsIgnoreCase(name)) {
                return v.getValue();
            }
        }
        return null;
    }
}
