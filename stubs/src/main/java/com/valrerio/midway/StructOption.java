/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.midway;

import java.io.Serializable;

import org.dom4j.Element;

import com.valrerio.excel.common.ModelUtil;

/** Page and mode settings of a run report. */
public class StructOption implements Serializable {

    private int pageCount = 1;
    private int pageRows;
    private int mode;
    private int reportType = 1;
    private String rptParams;

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /** Rows on a page; 0 puts every row on one page. */
    public int getPageRows() {
        return pageRows;
    }

    public void setPageRows(int pageRows) {
        this.pageRows = pageRows;
    }

    /** 1 when the report is filled in, 0 when it is only shown. */
    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** 2 for a list report (rows may be added), 1 for a card. */
    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    /** The "name=value;..." parameters the report ran with. */
    public String getRptParams() {
        return rptParams;
    }

    public void setRptParams(String rptParams) {
        this.rptParams = rptParams;
    }

    void read(Element ele) {
        pageCount = ModelUtil.attrInt(ele, "pageCount", 1);
        pageRows = ModelUtil.attrInt(ele, "pageRows", 0);
        mode = ModelUtil.attrInt(ele, "mode", 0);
        reportType = ModelUtil.attrInt(ele, "reportType", 1);
        rptParams = ele.attributeValue("rptParams");
    }

    void write(Element ele) {
        ModelUtil.attr(ele, "pageCount", pageCount);
        ModelUtil.attr(ele, "pageRows", pageRows);
        ModelUtil.attr(ele, "mode", mode);
        ModelUtil.attr(ele, "reportType", reportType);
        ModelUtil.attr(ele, "rptParams", rptParams);
    }
}
