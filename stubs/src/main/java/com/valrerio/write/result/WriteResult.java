/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.write.result;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** The outcome of a posting or a write: status 0 when it went through, 1 when it was refused. */
public class WriteResult implements Serializable {

    private int status;
    private String info;
    private final List<WriteErrorKit> errors = new ArrayList<WriteErrorKit>();
    private final List<WriteLogKit> logs = new ArrayList<WriteLogKit>();
    private final List<ModifiedObject> modified = new ArrayList<ModifiedObject>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    /** A failure of the whole posting; it sets the status to 1. */
    public void addGlobalError(String error) {
        addError(null, new WriteError(3, 0, null, null, error, null));
        status = 1;
    }

    public void addError(String cellName, WriteError error) {
        errors.add(new WriteErrorKit(cellName, new WriteError[] {error}));
    }

    public boolean hasErrors() {
        return !errors.isEmpty();
    }

    public WriteErrorKit[] getErrors() {
        return errors.toArray(new WriteErrorKit[0]);
    }

    public void addLog(WriteLogKit log) {
        logs.add(log);
    }

    public WriteLogKit[] getLogs() {
        return logs.toArray(new WriteLogKit[0]);
    }

    public void addModified(ModifiedObject object) {
        modified.add(object);
    }

    public ModifiedObject[] getModified() {
        return modified.toArray(new ModifiedObject[0]);
    }
}
