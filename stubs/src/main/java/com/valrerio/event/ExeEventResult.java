/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.event;

/** The outcome of a cell event: status 0 with the event's value, or 1 with why it failed. */
public class ExeEventResult {

    private final int status;
    private final String msg;

    public ExeEventResult(int status, String msg) {
        this.status = status;
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
