/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common.monitor;

/** The log of one report run. */
public interface Monitor {

    void debug(String msg);

    /** The messages as a JSON array, "[]" when there are none. */
    String getMsgs();

    /** 0 while all is well, 1 after a warning, 2 after an error. */
    int getErState();

    /** The first message of the worst level logged, or null when nothing went wrong. */
    MonitorMsg getErrorMsg();
}
