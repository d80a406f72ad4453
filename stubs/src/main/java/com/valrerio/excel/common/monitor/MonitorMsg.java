/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.common.monitor;

import java.io.Serializable;

public class MonitorMsg implements Serializable {

    public static final String DEBUG = "DEBUG";
    public static final String INFO = "INFO";
    public static final String WARN = "WARN";
    public static final String ERROR = "ERROR";

    private final String lever;
    private final String summary;
    private final String detail;

    /** The level must be one of the constants: callers compare it by reference. */
    public MonitorMsg(String lever, String summary, String detail) {
        this.lever = lever;
        this.summary = summary;
        this.detail = detail;
    }

    public String lever() {
        return lever;
    }

    public String summary() {
        return summary;
    }

    public String detail() {
        return detail;
    }
}
