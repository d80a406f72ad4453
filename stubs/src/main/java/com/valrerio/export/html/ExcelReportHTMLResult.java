/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.export.html;

import java.io.Serializable;

import com.valrerio.util.CompressedData;

/**
 * A page of a run report for the browser: its HTML table, the CSS its classes need, a JSON
 * description of its cells (HTMLCommutator gives the forms), or the run report's XML; each also
 * compressed after convert2CompressedData().
 */
public class ExcelReportHTMLResult implements Serializable {

    private String htmlScript;
    private String cssScript;
    private String jsonScript;
    private String reportXmlScript;
    private CompressedData compressedHtmlScript;
    private CompressedData compressedCssScript;
    private CompressedData compressedJsonScript;
    private CompressedData compressedReportXmlScript;

    public String getHtmlScript() {
        return htmlScript;
    }

    public void setHtmlScript(String htmlScript) {
        this.htmlScript = htmlScript;
    }

    public String getCssScript() {
        return cssScript;
    }

    public void setCssScript(String cssScript) {
        this.cssScript = cssScript;
    }

    public String getJsonScript() {
        return jsonScript;
    }

    public void setJsonScript(String jsonScript) {
        this.jsonScript = jsonScript;
    }

    public String getReportXmlScript() {
        return reportXmlScript;
    }

    public void setReportXmlScript(String reportXmlScript) {
        this.reportXmlScript = reportXmlScript;
    }

    public CompressedData getCompressedHtmlScript() {
        return compressedHtmlScript;
    }

    public CompressedData getCompressedCssScript() {
        return compressedCssScript;
    }

    public CompressedData getCompressedJsonScript() {
        return compressedJsonScript;
    }

    public CompressedData getCompressedReportXmlScript() {
        return compressedReportXmlScript;
    }

    /** Compresses each part there is; the plain parts stay. */
    public void convert2CompressedData() {
        compressedHtmlScript = compress(htmlScript);
        compressedCssScript = compress(cssScript);
        compressedJsonScript = compress(jsonScript);
        compressedReportXmlScript = compress(reportXmlScript);
    }

    private static CompressedData compress(String text) {
        return text == null ? null : CompressedData.compressedData(text);
    }
}
