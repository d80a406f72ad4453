/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model;

/**
 * What kind of report a file holds: {@code <FileInfo mode="0" reportType="1"/>}; mode 1 is a
 * fill-in report, reportType 2 a list (rows may be added), 1 a card.
 */
public class FileInfo {

    private int mode;
    private int reportType = 1;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getReportType() {
        return reportType;
    }

    void setReportType(int reportType) {
        this.reportType = reportType;
    }
}
