/* Part of the stand-in for the report engine, which no file holds and no registry serves. */
package com.valrerio.excel.model;

/** Display options of a report: {@code <Option editorShowMode="0"/>}. */
public class BookOption {

    private int editorShowMode;

    public int getEditorShowMode() {
        return editorShowMode;
    }

    void setEditorShowMode(int editorShowMode) {
        this.editorShowMode = editorShowMode;
    }
}
